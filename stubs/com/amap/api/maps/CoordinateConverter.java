// Stand-in for the AMap SDK's CoordinateConverter: GPS (WGS-84) to GCJ-02 through the app's CoordTransform.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.calmevel.android.swellpro.CoordTransform;

public class CoordinateConverter {
    public enum CoordType { GPS }

    private LatLng source;

    public CoordinateConverter(Context context) {}

    public CoordinateConverter coord(LatLng source) {
        this.source = source;
        return this;
    }

    public CoordinateConverter from(CoordType type) { return this; }

    public LatLng convert() {
        double[] gcj = CoordTransform.toGcj(source.latitude, source.longitude);
        return new LatLng(gcj[0], gcj[1]);
    }
}
