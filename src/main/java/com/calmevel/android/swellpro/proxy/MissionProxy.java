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

    public void setItems(List<MissionItem> items) {
        refresh();
        mission.addItems(items);
        mission.sendMissionToDrone();
    }

    public void addItem(MissionItem item) {
        mission.removeItem(item);
        mission.sendMissionToDrone();
    }

    public List<MissionItem> getItems() {
        return mission.getItems();
    }

    public void refresh() {
        mission.removeItems(getItems());
    }
}
