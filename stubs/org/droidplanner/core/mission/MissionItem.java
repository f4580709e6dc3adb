// Stand-in for the drone-model library's mission item (org.droidplanner.core, not served).
package org.droidplanner.core.mission;

import org.droidplanner.core.geo.Coord2D;
import org.droidplanner.core.geo.Coord3D;
import org.droidplanner.core.units.Length;

import io.dronefleet.mavlink.common.MavFrame;

public abstract class MissionItem {
    protected final Mission mission;
    protected Coord3D position;

    protected MissionItem(Mission mission, Coord3D position) {
        this.mission = mission;
        this.position = position;
    }

    public abstract MissionItemType getType();

    public double getAltitude() {
        return position.getAltitude().valueInMetres();
    }

    public void setAltitude(double altitude) {
        position = new Coord3D(position, new Length(altitude));
    }

    public void setPosition(Coord2D point) {
        position = new Coord3D(point, position.getAltitude());
    }

    /** This item as a MISSION_ITEM, without target and seq. */
    public io.dronefleet.mavlink.common.MissionItem.Builder pack() {
        return io.dronefleet.mavlink.common.MissionItem.builder().frame(MavFrame.MAV_FRAME_GLOBAL_RELATIVE_ALT)
                .autocontinue(1).x((float) position.getLat()).y((float) position.getLng()).z((float) getAltitude());
    }
}
