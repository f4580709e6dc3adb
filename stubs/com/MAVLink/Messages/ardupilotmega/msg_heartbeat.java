// Stand-in for the MAVLink Java library's msg_heartbeat (com.MAVLink, not served), read from an io.dronefleet.mavlink Heartbeat.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;

import io.dronefleet.mavlink.minimal.Heartbeat;

public class msg_heartbeat extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_HEARTBEAT = 0;
    public int base_mode;
    public long custom_mode;

    public msg_heartbeat(Heartbeat p) {
        base_mode = p.baseMode().value();
        custom_mode = p.customMode();
    }
}
