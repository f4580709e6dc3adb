// Stand-in for the drone-model library's geo tools (org.droidplanner.core, not served).
package org.droidplanner.core.b.b;

public class a {

    /** Great-circle (haversine) distance in metres. */
    public static org.droidplanner.core.b.c.a c(org.droidplanner.core.b.a.a p1, org.droidplanner.core.b.a.a p2) {
        double la1 = Math.toRadians(p1.getLat()), la2 = Math.toRadians(p2.getLat());
        double sLat = Math.sin((la2 - la1) / 2), sLng = Math.sin(Math.toRadians(p2.getLng() - p1.getLng()) / 2);
        double h = sLat * sLat + Math.cos(la1) * Math.cos(la2) * sLng * sLng;
        return new org.droidplanner.core.b.c.a(2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h))));
    }
}
