// Stand-in for the drone-model library's drone events (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

import java.util.concurrent.CopyOnWriteArrayList;

public class DroneEvents {
    private final a_2 drone;
    private final CopyOnWriteArrayList<DroneInterfaces.c> listeners = new CopyOnWriteArrayList<>();

    DroneEvents(a_2 drone) {
        this.drone = drone;
    }

    public void a(DroneInterfaces.c listener) {
        listeners.addIfAbsent(listener);
    }

    public void b(DroneInterfaces.c listener) {
        listeners.remove(listener);
    }

    /** Tells every listener, on the caller's thread. */
    public void a(DroneInterfaces.DroneEventsType event) {
        if (event == DroneInterfaces.DroneEventsType.DISCONNECTED) {
            drone.heartbeat.reset();
        }
        for (DroneInterfaces.c listener : listeners) {
            listener.a(event, drone);
        }
    }
}
