// Stand-in for the drone-model library's 2-D point (org.droidplanner.core, not served).
package org.droidplanner.core.b.a;

public class a {
    private final double lat, lng;

    public a(double lat, double lng) {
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
