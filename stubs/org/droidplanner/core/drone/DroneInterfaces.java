// Stand-in for the drone-model library's interfaces (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

import org.droidplanner.core.MAVLink.WaypointManager;

public class DroneInterfaces {

    /** A clock: a() the time in milliseconds. */
    public interface a {
        long a();
    }

    /** A handler: a(r) removes r's pending posts, a(r, ms) runs r after ms milliseconds. */
    public interface b {
        void a(Runnable runnable);

        void a(Runnable runnable, long delayMs);
    }

    /** A drone listener. */
    public interface c {
        void a(DroneEventsType event, a_2 drone);
    }

    /** What the app hands the model when it builds it; the model reads nothing from it. */
    public interface d {
    }

    /** A mission-upload listener: begin, progress (index, count), end. */
    public interface f {
        void a(WaypointManager.WaypointEvent_Type type);

        void a(WaypointManager.WaypointEvent_Type type, int index, int count);

        void b(WaypointManager.WaypointEvent_Type type);
    }

    public enum DroneEventsType {
        CONNECTED, DISCONNECTED, HEARTBEAT_FIRST, HEARTBEAT_RESTORED, HEARTBEAT_TIMEOUT,
        MODE, ARMING, ATTITUDE, BATTERY, SPEED, GPS, STATUS_TEXT, MISSION_UPDATE, MISSION_ACK
    }
}
