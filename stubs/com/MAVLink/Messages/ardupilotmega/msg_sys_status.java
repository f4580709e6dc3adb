// Stand-in for the MAVLink Java library's msg_sys_status (com.MAVLink, not served), read from an io.dronefleet.mavlink SysStatus.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;

import io.dronefleet.mavlink.common.SysStatus;

public class msg_sys_status extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_SYS_STATUS = 1;
    public int voltage_battery;

    public msg_sys_status(SysStatus p) {
        voltage_battery = p.voltageBattery();
    }
}
