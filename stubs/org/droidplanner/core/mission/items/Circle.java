// Stand-in for the drone-model library's circle item (org.droidplanner.core, not served).
package org.droidplanner.core.mission.items;

import org.droidplanner.core.geo.Coord3D;
import org.droidplanner.core.mission.Mission;
import org.droidplanner.core.mission.MissionItem;
import org.droidplanner.core.mission.MissionItemType;

import io.dronefleet.mavlink.common.MavCmd;

public class Circle extends MissionItem {
    private double radius = 10;
    private int turns = 1;

    public Circle(Mission mission, Coord3D position) {
        super(mission, position);
    }

    @Override
    public MissionItemType getType() {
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
    public io.dronefleet.mavlink.common.MissionItem.Builder pack() {
        return super.pack().command(MavCmd.MAV_CMD_NAV_LOITER_TURNS).param1(turns).param3((float) radius);
    }
}
