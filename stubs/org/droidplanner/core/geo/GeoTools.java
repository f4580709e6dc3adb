// Stand-in for the drone-model library's geo tools (org.droidplanner.core, not served).
package org.droidplanner.core.geo;

import org.droidplanner.core.units.Length;

public class GeoTools {

    /** Great-circle (haversine) distance in metres. */
    public static Length getDistance(Coord2D p1, Coord2D p2) {
        double la1 = Math.toRadians(p1.getLat()), la2 = Math.toRadians(p2.getLat());
        double sLat = Math.sin((la2 - la1) / 2), sLng = Math.sin(Math.toRadians(p2.getLng() - p1.getLng()) / 2);
        double h = sLat * sLat + Math.cos(la1) * Math.cos(la2) * sLng * sLng;
        return new Length(2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h))));
    }
}
