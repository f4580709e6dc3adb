// Stand-in for the drone-model library's guided mode (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

import com.MAVLink.Messages.ApmModes;

import org.droidplanner.core.geo.Coord2D;

import io.dronefleet.mavlink.common.MavCmd;
import io.dronefleet.mavlink.common.MavFrame;
import io.dronefleet.mavlink.common.MissionItem;

public class Guided {
    private final Drone drone;

    Guided(Drone drone) {
        this.drone = drone;
    }

    public boolean isGuidedMode() {
        return drone.heartbeat.customMode == ApmModes.ROTOR_GUIDED.getNumber();
    }

    /** Flies to p at the guided altitude (an ArduPilot guided target: MISSION_ITEM with current 2). */
    public void setGuidedCoord(Coord2D p) {
        drone.mavClient.sendMavPacket(MissionItem.builder().targetSystem(drone.heartbeat.sysid).targetComponent(drone.heartbeat.compid)
                .current(2).frame(MavFrame.MAV_FRAME_GLOBAL_RELATIVE_ALT).command(MavCmd.MAV_CMD_NAV_WAYPOINT)
                .x((float) p.getLat()).y((float) p.getLng()).z((float) drone.guidedAltitude()).build());
    }

    public void forceGuidedCoord(Coord2D p) {
        if (!drone.heartbeat.seen()) {
            throw new IllegalStateException("no drone to command");
        }
        drone.commands.setMode(ApmModes.ROTOR_GUIDED);
        setGuidedCoord(p);
    }
}
