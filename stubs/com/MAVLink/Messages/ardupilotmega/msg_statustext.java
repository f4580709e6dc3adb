// Stand-in for the MAVLink Java library's msg_statustext (com.MAVLink, not served), read from an io.dronefleet.mavlink Statustext.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;

import io.dronefleet.mavlink.common.Statustext;

public class msg_statustext extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_STATUSTEXT = 253;
    private final String text;

    public msg_statustext(Statustext p) {
        text = p.text();
    }

    public String getText() {
        return text;
    }
}
