// Stand-in for the drone-model library's battery (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

public class Battery {
    private double volts;

    public double getVoltage() {
        return volts;
    }

    public void setVoltage(double volts) {
        this.volts = volts;
    }
}
