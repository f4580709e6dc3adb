// Stand-in for the drone-model library's mission (org.droidplanner.core, not served).
package org.droidplanner.core.mission;

import org.droidplanner.core.drone.Drone;
import org.droidplanner.core.drone.DroneInterfaces;

import java.util.ArrayList;
import java.util.List;

public class Mission {
    private final Drone drone;
    private final List<MissionItem> items = new ArrayList<>();

    public Mission(Drone drone) {
        this.drone = drone;
    }

    public void removeItems(List<MissionItem> remove) {
        items.removeAll(new ArrayList<>(remove));
    }

    public void removeItem(MissionItem item) {
        items.remove(item);
    }

    public void addItems(List<MissionItem> add) {
        items.addAll(add);
    }

    public List<MissionItem> getItems() {
        return items;
    }

    /** Uploads the items to the drone. */
    public void sendMissionToDrone() {
        drone.waypointManager.upload(new ArrayList<>(items));
        drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_UPDATE);
    }
}
