// Stand-in for the drone-model library's mission item types (org.droidplanner.core, not served).
package org.droidplanner.core.mission;

import org.droidplanner.core.mission.b.Circle;
import org.droidplanner.core.mission.b.i;

public enum MissionItemType {
    WAYPOINT, CIRCLE;

    /** A new item of this type at the item's place and altitude. */
    public b_2 getNewItem(b_2 item) {
        return this == WAYPOINT ? new i(item.mission, item.position) : new Circle(item.mission, item.position);
    }
}
