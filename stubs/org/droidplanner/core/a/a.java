// Stand-in for the drone-model library's ground-station heartbeat (org.droidplanner.core, not served).
package org.droidplanner.core.a;

import org.droidplanner.core.drone.a_2;

import io.dronefleet.mavlink.minimal.Heartbeat;
import io.dronefleet.mavlink.minimal.MavAutopilot;
import io.dronefleet.mavlink.minimal.MavState;
import io.dronefleet.mavlink.minimal.MavType;

public class a implements Runnable {
    private final a_2 drone;
    private final long periodMs;

    public a(a_2 drone, int hz) {
        this.drone = drone;
        periodMs = 1000 / hz;
    }

    /** Starts or stops sending the ground-station HEARTBEAT. */
    public void a(boolean on) {
        drone.handler.a(this);
        if (on) run();
    }

    @Override
    public void run() {
        drone.w.a(Heartbeat.builder().type(MavType.MAV_TYPE_GCS).autopilot(MavAutopilot.MAV_AUTOPILOT_INVALID)
                .systemStatus(MavState.MAV_STATE_ACTIVE).mavlinkVersion(3).build());
        drone.handler.a(this, periodMs);
    }
}
