// Stand-in for the drone-model library's heartbeat watch (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

import org.droidplanner.core.drone.DroneInterfaces.DroneEventsType;

public class HeartBeat implements Runnable {
    private static final long TIMEOUT_MS = 5000;
    private final Drone drone;
    private int state; // 0 none since connect, 1 beating, 2 timed out
    public int sysid = 1, compid = 1, baseMode;
    public long customMode = -1;

    HeartBeat(Drone drone) {
        this.drone = drone;
    }

    public void onHeartbeat(int sysid, int compid, int baseMode, long customMode) {
        boolean armChanged = ((this.baseMode ^ baseMode) & 0x80) != 0, modeChanged = customMode != this.customMode;
        this.sysid = sysid;
        this.compid = compid;
        this.baseMode = baseMode;
        this.customMode = customMode;
        drone.handler.removeCallbacks(this);
        drone.handler.postDelayed(this, TIMEOUT_MS);
        if (state != 1) {
            DroneEventsType event = state == 0 ? DroneEventsType.HEARTBEAT_FIRST : DroneEventsType.HEARTBEAT_RESTORED;
            state = 1;
            drone.events.notifyDroneEvent(event);
        }
        if (modeChanged) drone.events.notifyDroneEvent(DroneEventsType.MODE);
        if (armChanged) drone.events.notifyDroneEvent(DroneEventsType.ARMING);
    }

    public boolean seen() {
        return state != 0;
    }

    @Override
    public void run() {
        state = 2;
        drone.events.notifyDroneEvent(DroneEventsType.HEARTBEAT_TIMEOUT);
    }

    void reset() {
        drone.handler.removeCallbacks(this);
        state = 0;
        baseMode = 0;
        customMode = -1;
    }
}
