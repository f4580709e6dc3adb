// Stand-in for the drone-model library's altitude (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

public class Altitude {
    private double metres;

    public double getAltitude() {
        return metres;
    }

    public void setAltitude(double metres) {
        this.metres = metres;
    }
}
