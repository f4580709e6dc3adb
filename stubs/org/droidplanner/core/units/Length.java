// Stand-in for the drone-model library's altitude/length in metres (org.droidplanner.core, not served).
package org.droidplanner.core.units;

public class Length {
    private final double metres;

    public Length(double metres) {
        this.metres = metres;
    }

    public double valueInMetres() {
        return metres;
    }
}
