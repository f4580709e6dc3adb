// Stand-in for the drone-model library's drone events (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

import java.util.concurrent.CopyOnWriteArrayList;

public class DroneEvents {
    private final Drone drone;
    private final CopyOnWriteArrayList<DroneInterfaces.OnDroneListener> listeners = new CopyOnWriteArrayList<>();

    DroneEvents(Drone drone) {
        this.drone = drone;
    }

    public void addDroneListener(DroneInterfaces.OnDroneListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeDroneListener(DroneInterfaces.OnDroneListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener, on the caller's thread. */
    public void notifyDroneEvent(DroneInterfaces.DroneEventsType event) {
        if (event == DroneInterfaces.DroneEventsType.DISCONNECTED) {
            drone.heartbeat.reset();
        }
        for (DroneInterfaces.OnDroneListener listener : listeners) {
            listener.onDroneEvent(event, drone);
        }
    }
}
