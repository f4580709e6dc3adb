// Stand-in for the MAVLink Java library's message base (com.MAVLink, not served); decoding is io.dronefleet.mavlink's.
package com.MAVLink.Messages;

import com.MAVLink.Messages.ardupilotmega.*;

import io.dronefleet.mavlink.MavlinkMessage;
import io.dronefleet.mavlink.annotations.MavlinkMessageInfo;
import io.dronefleet.mavlink.common.*;
import io.dronefleet.mavlink.minimal.Heartbeat;

public class MAVLinkMessage {
    public int msgid;
    public int sysid, compid;
    public Object payload;

    public static MAVLinkMessage from(MavlinkMessage<?> m) {
        Object p = m.getPayload();
        MAVLinkMessage r = p instanceof Heartbeat ? new msg_heartbeat((Heartbeat) p)
                : p instanceof Attitude ? new msg_attitude((Attitude) p)
                : p instanceof SysStatus ? new msg_sys_status((SysStatus) p)
                : p instanceof VfrHud ? new msg_vfr_hud((VfrHud) p)
                : p instanceof GpsRawInt ? new msg_gps_raw_int((GpsRawInt) p)
                : p instanceof Statustext ? new msg_statustext((Statustext) p)
                : p instanceof MissionAck ? new msg_mission_ack((MissionAck) p)
                : new MAVLinkMessage();
        r.msgid = p.getClass().getAnnotation(MavlinkMessageInfo.class).id();
        r.sysid = m.getOriginSystemId();
        r.compid = m.getOriginComponentId();
        r.payload = p;
        return r;
    }
}
