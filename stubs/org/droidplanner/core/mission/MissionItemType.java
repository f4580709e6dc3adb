// Stand-in for the drone-model library's mission item types (org.droidplanner.core, not served).
package org.droidplanner.core.mission;

import org.droidplanner.core.mission.items.Circle;
import org.droidplanner.core.mission.items.Waypoint;

public enum MissionItemType {
    WAYPOINT, CIRCLE;

    /** A new item of this type at the item's place and altitude. */
    public MissionItem getNewItem(MissionItem item) {
        return this == WAYPOINT ? new Waypoint(item.mission, item.position) : new Circle(item.mission, item.position);
    }
}
