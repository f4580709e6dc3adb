// Stand-in for the drone-model library's MAVLink dispatcher (org.droidplanner.core, not served).
package org.droidplanner.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;

import org.droidplanner.core.drone.DroneInterfaces.DroneEventsType;
import org.droidplanner.core.drone.a_2;

import io.dronefleet.mavlink.common.Attitude;
import io.dronefleet.mavlink.common.GpsRawInt;
import io.dronefleet.mavlink.common.Statustext;
import io.dronefleet.mavlink.common.SysStatus;
import io.dronefleet.mavlink.common.VfrHud;
import io.dronefleet.mavlink.minimal.Heartbeat;
import io.dronefleet.mavlink.minimal.MavType;

public class d {
    private final a_2 drone;

    public d(a_2 drone) {
        this.drone = drone;
    }

    /** Feeds one message into the drone model. */
    public void a(MAVLinkMessage msg) {
        Object p = msg.payload;
        if (p instanceof Heartbeat) {
            Heartbeat hb = (Heartbeat) p;
            if (hb.type().entry() != MavType.MAV_TYPE_GCS) {
                drone.heartbeat.a(msg.sysid, msg.compid, hb.baseMode().value(), hb.customMode());
            }
        } else if (p instanceof SysStatus) {
            drone.g.a(((SysStatus) p).voltageBattery() / 1000.0);
            drone.a.a(DroneEventsType.BATTERY);
        } else if (p instanceof VfrHud) {
            drone.m.a(((VfrHud) p).alt());
            drone.a.a(DroneEventsType.SPEED);
        } else if (p instanceof Attitude) {
            drone.a.a(DroneEventsType.ATTITUDE);
        } else if (p instanceof GpsRawInt) {
            drone.a.a(DroneEventsType.GPS);
        } else if (p instanceof Statustext) {
            drone.a.a(DroneEventsType.STATUS_TEXT);
        } else {
            drone.s.onMessage(p);
        }
    }
}
