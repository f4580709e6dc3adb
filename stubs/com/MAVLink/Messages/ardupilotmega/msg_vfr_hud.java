// Stand-in for the MAVLink Java library's msg_vfr_hud (com.MAVLink, not served), read from an io.dronefleet.mavlink VfrHud.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;

import io.dronefleet.mavlink.common.VfrHud;

public class msg_vfr_hud extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_VFR_HUD = 74;
    public float groundspeed, climb, alt;

    public msg_vfr_hud(VfrHud p) {
        groundspeed = p.groundspeed();
        climb = p.climb();
        alt = p.alt();
    }
}
