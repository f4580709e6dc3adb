// Stand-in for the drone-model library's waypoint item (org.droidplanner.core, not served).
package org.droidplanner.core.mission.b;

import org.droidplanner.core.mission.MissionItemType;
import org.droidplanner.core.mission.a_2;
import org.droidplanner.core.mission.b_2;

import io.dronefleet.mavlink.common.MavCmd;
import io.dronefleet.mavlink.common.MissionItem;

public class i extends b_2 {
    private double holdTime;

    public i(a_2 mission, org.droidplanner.core.b.a.b position) {
        super(mission, position);
    }

    @Override
    public MissionItemType b() {
        return MissionItemType.WAYPOINT;
    }

    public double getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(double holdTime) {
        this.holdTime = holdTime;
    }

    @Override
    public MissionItem.Builder pack() {
        return super.pack().command(MavCmd.MAV_CMD_NAV_WAYPOINT).param1((float) holdTime);
    }
}
