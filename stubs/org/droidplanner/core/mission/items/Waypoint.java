// Stand-in for the drone-model library's waypoint item (org.droidplanner.core, not served).
package org.droidplanner.core.mission.items;

import org.droidplanner.core.geo.Coord3D;
import org.droidplanner.core.mission.Mission;
import org.droidplanner.core.mission.MissionItem;
import org.droidplanner.core.mission.MissionItemType;

import io.dronefleet.mavlink.common.MavCmd;

public class Waypoint extends MissionItem {
    private double holdTime;

    public Waypoint(Mission mission, Coord3D position) {
        super(mission, position);
    }

    @Override
    public MissionItemType getType() {
        return MissionItemType.WAYPOINT;
    }

    public double getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(double holdTime) {
        this.holdTime = holdTime;
    }

    @Override
    public io.dronefleet.mavlink.common.MissionItem.Builder pack() {
        return super.pack().command(MavCmd.MAV_CMD_NAV_WAYPOINT).param1((float) holdTime);
    }
}
