// Stand-in for the drone-model library's circle item (org.droidplanner.core, not served).
package org.droidplanner.core.mission.b;

import org.droidplanner.core.mission.MissionItemType;
import org.droidplanner.core.mission.a_2;
import org.droidplanner.core.mission.b_2;

import io.dronefleet.mavlink.common.MavCmd;
import io.dronefleet.mavlink.common.MissionItem;

public class Circle extends b_2 {
    private double radius = 10;
    private int turns = 1;

    public Circle(a_2 mission, org.droidplanner.core.b.a.b position) {
        super(mission, position);
    }

    @Override
    public MissionItemType b() {
        return MissionItemType.CIRCLE;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getTurns() {
        return turns;
    }

    public void setTurns(int turns) {
        this.turns = turns;
    }

    @Override
    public MissionItem.Builder pack() {
        return super.pack().command(MavCmd.MAV_CMD_NAV_LOITER_TURNS).param1(turns).param3((float) radius);
    }
}
