// Stand-in for the AMap location SDK's client (native code and servers, not served): fixes come from
// Android's LocationManager and are converted from GPS to GCJ-02 as the real SDK's are.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.calmevel.android.swellpro.CoordTransform;

public class AMapLocationClient {
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener updates = this::deliver;
    private AMapLocationListener listener;
    private long interval = 2000;

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        interval = option.interval;
    }

    public void startLocation() {
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager.requestLocationUpdates(provider, interval, 0, updates, Looper.getMainLooper());
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) main.post(() -> deliver(last));
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
    }

    private void deliver(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        double[] gcj = CoordTransform.toGcj(fix.getLatitude(), fix.getLongitude());
        location.setLatitude(gcj[0]);
        location.setLongitude(gcj[1]);
        if (listener != null) listener.onLocationChanged(location);
    }
}
