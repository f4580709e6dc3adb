// Stand-in for the drone-model library's 3-D point (org.droidplanner.core, not served).
package org.droidplanner.core.b.a;

public class b extends a {
    private final org.droidplanner.core.b.c.a altitude;

    public b(a point, org.droidplanner.core.b.c.a altitude) {
        super(point.getLat(), point.getLng());
        this.altitude = altitude;
    }

    public org.droidplanner.core.b.c.a getAltitude() {
        return altitude;
    }
}
