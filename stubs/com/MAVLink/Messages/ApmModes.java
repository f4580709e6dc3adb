// Stand-in for the MAVLink Java library's ArduPilot modes (com.MAVLink, not served): custom_mode numbers.
package com.MAVLink.Messages;

public enum ApmModes {
    ROTOR_AUTO(3), ROTOR_GUIDED(4), ROTOR_LOITER(5), ROTOR_RTL(6), ROTOR_LAND(9), ROTOR_HYBRID_19(19), ROVER_HOLD(4);

    private final int number;

    ApmModes(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
