// Stand-in for the drone-model library's 3-D point (org.droidplanner.core, not served).
package org.droidplanner.core.geo;

import org.droidplanner.core.units.Length;

public class Coord3D extends Coord2D {
    private final Length altitude;

    public Coord3D(Coord2D point, Length altitude) {
        super(point.getLat(), point.getLng());
        this.altitude = altitude;
    }

    public Length getAltitude() {
        return altitude;
    }
}
