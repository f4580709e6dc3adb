// Stand-in for the drone-model library's altitude/length in metres (org.droidplanner.core, not served).
package org.droidplanner.core.b.c;

public class a {
    private final double metres;

    public a(double metres) {
        this.metres = metres;
    }

    public double a() {
        return metres;
    }
}
