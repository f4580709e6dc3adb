package com.calmevel.android.swellpro.coord;

import com.amap.api.maps.model.LatLng;

import org.droidplanner.core.geo.Coord2D;

public class DroneCoordinateConverter {

    public static Coord2D convert(LatLng latLng) {
        return new Coord2D(latLng.latitude, latLng.longitude);
    }
}
