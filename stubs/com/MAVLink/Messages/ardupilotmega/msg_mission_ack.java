// Stand-in for the MAVLink Java library's msg_mission_ack (com.MAVLink, not served), read from an io.dronefleet.mavlink MissionAck.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;

import io.dronefleet.mavlink.common.MissionAck;

public class msg_mission_ack extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_MISSION_ACK = 47;
    public short type;

    public msg_mission_ack(MissionAck p) {
        type = (short) p.type().value();
    }
}
