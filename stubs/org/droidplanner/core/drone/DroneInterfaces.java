// Stand-in for the drone-model library's interfaces (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

import org.droidplanner.core.MAVLink.WaypointManager;

public class DroneInterfaces {

    /** A clock: the time in milliseconds. */
    public interface Clock {
        long elapsedRealtime();
    }

    /** A handler: removeCallbacks(r) drops r's pending posts, postDelayed(r, ms) runs r after ms milliseconds. */
    public interface Handler {
        void removeCallbacks(Runnable runnable);

        void postDelayed(Runnable runnable, long delayMs);
    }

    /** A drone listener. */
    public interface OnDroneListener {
        void onDroneEvent(DroneEventsType event, Drone drone);
    }

    /** What the app hands the model when it builds it; the model reads nothing from it. */
    public interface DataSource {
    }

    /** A mission-upload listener: begin, progress (index, count), end. */
    public interface OnWaypointManagerListener {
        void onBeginWaypointEvent(WaypointManager.WaypointEvent_Type type);

        void onWaypointEvent(WaypointManager.WaypointEvent_Type type, int index, int count);

        void onEndWaypointEvent(WaypointManager.WaypointEvent_Type type);
    }

    public enum DroneEventsType {
        CONNECTED, DISCONNECTED, HEARTBEAT_FIRST, HEARTBEAT_RESTORED, HEARTBEAT_TIMEOUT,
        MODE, ARMING, ATTITUDE, BATTERY, SPEED, GPS, STATUS_TEXT, MISSION_UPDATE, MISSION_ACK
    }
}
