// Stand-in for the drone-model library's 2-D point (org.droidplanner.core, not served).
package org.droidplanner.core.geo;

public class Coord2D {
    private final double lat, lng;

    public Coord2D(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
