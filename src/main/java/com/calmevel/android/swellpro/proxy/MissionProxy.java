package com.calmevel.android.swellpro.proxy;

import java.util.List;

import org.droidplanner.core.mission.a_2;
import org.droidplanner.core.mission.b_2;

public class MissionProxy {
    private final a_2 mission;

    public MissionProxy(a_2 mission) {
        this.mission = mission;
    }

    public a_2 getMission() {
        return mission;
    }

    public void setItems(List<b_2> items) {
        refresh();
        mission.b(items);
        mission.c();
    }

    public void addItem(b_2 item) {
        mission.a(item);
        mission.c();
    }

    public List<b_2> getItems() {
        return mission.b();
    }

    public void refresh() {
        mission.a(getItems());
    }
}
