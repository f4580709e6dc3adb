// Stand-in for the drone-model library's MAVLink dispatcher (org.droidplanner.core, not served).
package org.droidplanner.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;

import org.droidplanner.core.drone.DroneInterfaces.DroneEventsType;
import org.droidplanner.core.drone.Drone;

import io.dronefleet.mavlink.common.Attitude;
import io.dronefleet.mavlink.common.GpsRawInt;
import io.dronefleet.mavlink.common.Statustext;
import io.dronefleet.mavlink.common.SysStatus;
import io.dronefleet.mavlink.common.VfrHud;
import io.dronefleet.mavlink.minimal.Heartbeat;
import io.dronefleet.mavlink.minimal.MavType;

public class MavLinkMsgHandler {
    private final Drone drone;

    public MavLinkMsgHandler(Drone drone) {
        this.drone = drone;
    }

    /** Feeds one message into the drone model. */
    public void receiveData(MAVLinkMessage msg) {
        Object p = msg.payload;
        if (p instanceof Heartbeat) {
            Heartbeat hb = (Heartbeat) p;
            if (hb.type().entry() != MavType.MAV_TYPE_GCS) {
                drone.heartbeat.onHeartbeat(msg.sysid, msg.compid, hb.baseMode().value(), hb.customMode());
            }
        } else if (p instanceof SysStatus) {
            drone.battery.setVoltage(((SysStatus) p).voltageBattery() / 1000.0);
            drone.events.notifyDroneEvent(DroneEventsType.BATTERY);
        } else if (p instanceof VfrHud) {
            drone.altitude.setAltitude(((VfrHud) p).alt());
            drone.events.notifyDroneEvent(DroneEventsType.SPEED);
        } else if (p instanceof Attitude) {
            drone.events.notifyDroneEvent(DroneEventsType.ATTITUDE);
        } else if (p instanceof GpsRawInt) {
            drone.events.notifyDroneEvent(DroneEventsType.GPS);
        } else if (p instanceof Statustext) {
            drone.events.notifyDroneEvent(DroneEventsType.STATUS_TEXT);
        } else {
            drone.waypointManager.onMessage(p);
        }
    }
}
