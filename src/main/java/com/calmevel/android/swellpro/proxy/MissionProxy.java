/*
 * Wraps a Mission so that edits to its item list reach the drone. setItems and removeItem change
 * the list and then call sendMissionToDrone, while clear only empties the list locally.
 */
package com.calmevel.android.swellpro.proxy;

import java.util.List;

import org.droidplanner.core.mission.Mission;
import org.droidplanner.core.mission.MissionItem;

public class MissionProxy {
    private final Mission mission;

    public MissionProxy(Mission mission) {
        this.mission = mission;
    }

    public Mission getMission() {
        return mission;
    }

    /**
     * Clearing first makes the new list replace the old items instead of being appended to them,
     * and the upload happens once, after both steps.
     */
    public void setItems(List<MissionItem> items) {
        clear();
        mission.addItems(items);
        mission.sendMissionToDrone();
    }

    public void removeItem(MissionItem item) {
        mission.removeItem(item);
        mission.sendMissionToDrone();
    }

    public List<MissionItem> getItems() {
        return mission.getItems();
    }

    public void clear() {
        mission.removeItems(getItems());
    }
}
