// Stand-in for the drone-model library's ground-station heartbeat (org.droidplanner.core, not served).
package org.droidplanner.core.gcs;

import org.droidplanner.core.drone.Drone;

import io.dronefleet.mavlink.minimal.Heartbeat;
import io.dronefleet.mavlink.minimal.MavAutopilot;
import io.dronefleet.mavlink.minimal.MavState;
import io.dronefleet.mavlink.minimal.MavType;

public class GCSHeartbeat implements Runnable {
    private final Drone drone;
    private final long periodMs;

    public GCSHeartbeat(Drone drone, int hz) {
        this.drone = drone;
        periodMs = 1000 / hz;
    }

    /** Starts or stops sending the ground-station HEARTBEAT. */
    public void setActive(boolean on) {
        drone.handler.removeCallbacks(this);
        if (on) run();
    }

    @Override
    public void run() {
        drone.mavClient.sendMavPacket(Heartbeat.builder().type(MavType.MAV_TYPE_GCS).autopilot(MavAutopilot.MAV_AUTOPILOT_INVALID)
                .systemStatus(MavState.MAV_STATE_ACTIVE).mavlinkVersion(3).build());
        drone.handler.postDelayed(this, periodMs);
    }
}
