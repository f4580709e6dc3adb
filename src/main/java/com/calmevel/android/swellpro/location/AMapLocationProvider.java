/*
 * Wraps an AMap location client as a LocationProvider, requesting high-accuracy fixes once per
 * second after start and forwarding each successful fix to a LocationCallback. Whether coordinates
 * are converted through CoordTransform.toWgs is decided once from the device locale in the
 * constructor. Failed fixes are only logged.
 */
package com.calmevel.android.swellpro.location;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calmevel.android.swellpro.CoordTransform;

import java.util.Locale;

public class AMapLocationProvider implements AMapLocationListener,
        LocationProvider {
    private AMapLocationClient client;
    private LocationCallback listener;
    /**
     * Fixed at construction, so a later change of locale has no effect on this instance.
     */
    private boolean needsConversion;

    public AMapLocationProvider(Context context, LocationCallback locationCallback) {
        client = new AMapLocationClient(context);
        listener = locationCallback;
        needsConversion = isChineseLocale(context);//根据语言环境判断是否需要转换经纬度
    }

    private boolean isChineseLocale(Context context) {
        Resources resources = context.getResources();
        Locale locale = resources.getConfiguration().locale;
        String country = locale.getCountry();
        String language = locale.getLanguage();
        // Example: zh with country CN gives true, zh with TW gives false, en with US gives false.
        if (language.endsWith("zh") && !country.equals("TW"))
            return true;
        return false;
    }

    @Override
    public void start() {
        // Listener and options are set before startLocation, so the first request already uses
        // high accuracy and a 1000 ms interval.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        client.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(1000L);//设置定位间隔,单位毫秒
        client.setLocationOption(mLocationOption);
        client.startLocation();//开始定位
    }

    // 停止位置监控
    @Override
    public void stop() {
        if (client != null) {
            client.stopLocation();//停止定位
        }
    }

    /*************以下是AmapLocationListener************/
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 marks a successful fix; any other code is logged and the callback is not
        // called.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            double latitude = amapLocation.getLatitude();//获取纬度
            double longitude = amapLocation.getLongitude();//获取经度
            if (needsConversion) {
                // toWgs returns latitude at index 0 and longitude at index 1; the fix itself is
                // rewritten, so the listener receives the converted values in the same
                // AMapLocation object.
                double[] conv = CoordTransform
                        .toWgs(latitude, longitude);
                amapLocation.setLatitude(conv[0]);
                amapLocation.setLongitude(conv[1]);
            } else {
                amapLocation.setLatitude(latitude);
                amapLocation.setLongitude(longitude);
            }
            // The AMapLocation is passed where the callback takes an android.location.Location.
            listener.onLocation(amapLocation);
        } else {
            //显示错误信息，ErrCode是错误码，errInfo是错误信息
            Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
        }
    }
}
