// Stand-in for the MAVLink Java library's msg_attitude (com.MAVLink, not served), read from an io.dronefleet.mavlink Attitude.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;

import io.dronefleet.mavlink.common.Attitude;

public class msg_attitude extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_ATTITUDE = 30;
    public float roll, pitch, yaw;

    public msg_attitude(Attitude p) {
        roll = p.roll();
        pitch = p.pitch();
        yaw = p.yaw();
    }
}
