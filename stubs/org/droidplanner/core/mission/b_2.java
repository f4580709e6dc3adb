// Stand-in for the drone-model library's mission item (org.droidplanner.core, not served).
package org.droidplanner.core.mission;

import io.dronefleet.mavlink.common.MavFrame;
import io.dronefleet.mavlink.common.MissionItem;

public abstract class b_2 {
    protected final a_2 mission;
    protected org.droidplanner.core.b.a.b position;

    protected b_2(a_2 mission, org.droidplanner.core.b.a.b position) {
        this.mission = mission;
        this.position = position;
    }

    public abstract MissionItemType b();

    public double getAltitude() {
        return position.getAltitude().a();
    }

    public void setAltitude(double altitude) {
        position = new org.droidplanner.core.b.a.b(position, new org.droidplanner.core.b.c.a(altitude));
    }

    public void setPosition(org.droidplanner.core.b.a.a point) {
        position = new org.droidplanner.core.b.a.b(point, position.getAltitude());
    }

    /** This item as a MISSION_ITEM, without target and seq. */
    public MissionItem.Builder pack() {
        return MissionItem.builder().frame(MavFrame.MAV_FRAME_GLOBAL_RELATIVE_ALT).autocontinue(1)
                .x((float) position.getLat()).y((float) position.getLng()).z((float) getAltitude());
    }
}
