// Stand-in for the drone-model library's mission (org.droidplanner.core, not served).
package org.droidplanner.core.mission;

import org.droidplanner.core.drone.DroneInterfaces;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final org.droidplanner.core.drone.a_2 drone;
    private final List<b_2> items = new ArrayList<>();

    public a_2(org.droidplanner.core.drone.a_2 drone) {
        this.drone = drone;
    }

    public void a(List<b_2> remove) {
        items.removeAll(new ArrayList<>(remove));
    }

    public void a(b_2 item) {
        items.remove(item);
    }

    public void b(List<b_2> add) {
        items.addAll(add);
    }

    public List<b_2> b() {
        return items;
    }

    /** Uploads the items to the drone. */
    public void c() {
        drone.s.upload(new ArrayList<>(items));
        drone.a.a(DroneInterfaces.DroneEventsType.MISSION_UPDATE);
    }
}
