package com.calmevel.android.swellpro.coord;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter2 {

    public static org.droidplanner.core.b.a.a convert(LatLng latLng) {
        return new org.droidplanner.core.b.a.a(latLng.latitude, latLng.longitude);
    }
}
