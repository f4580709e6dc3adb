// Stand-in for the MAVLink Java library's msg_gps_raw_int (com.MAVLink, not served), read from an io.dronefleet.mavlink GpsRawInt.
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;

import io.dronefleet.mavlink.common.GpsRawInt;

public class msg_gps_raw_int extends MAVLinkMessage {
    public static final int MAVLINK_MSG_ID_GPS_RAW_INT = 24;
    public int lat, lon;
    public byte satellites_visible;

    public msg_gps_raw_int(GpsRawInt p) {
        lat = p.lat();
        lon = p.lon();
        satellites_visible = (byte) p.satellitesVisible();
    }
}
