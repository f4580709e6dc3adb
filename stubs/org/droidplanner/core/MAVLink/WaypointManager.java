// Stand-in for the drone-model library's mission upload (org.droidplanner.core, not served).
package org.droidplanner.core.MAVLink;

import org.droidplanner.core.drone.DroneInterfaces;
import org.droidplanner.core.drone.Drone;
import org.droidplanner.core.mission.MissionItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.dronefleet.mavlink.common.MissionAck;
import io.dronefleet.mavlink.common.MissionCount;
import io.dronefleet.mavlink.common.MissionRequest;
import io.dronefleet.mavlink.common.MissionRequestInt;
import io.dronefleet.mavlink.common.MissionSetCurrent;

public class WaypointManager implements Runnable {
    public enum WaypointEvent_Type {WP_UPLOAD}

    private static final long TIMEOUT_MS = 3000;
    private final Drone drone;
    private final CopyOnWriteArrayList<DroneInterfaces.OnWaypointManagerListener> listeners = new CopyOnWriteArrayList<>();
    private List<MissionItem> uploading;
    private int asked;

    public WaypointManager(Drone drone) {
        this.drone = drone;
    }

    public void addListener(DroneInterfaces.OnWaypointManagerListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(DroneInterfaces.OnWaypointManagerListener listener) {
        listeners.remove(listener);
    }

    /** MISSION_SET_CURRENT: the drone goes on from item seq. */
    public void setCurrentWaypoint(int seq) {
        drone.mavClient.sendMavPacket(MissionSetCurrent.builder().targetSystem(drone.heartbeat.sysid)
                .targetComponent(drone.heartbeat.compid).seq(seq).build());
    }

    /** Starts an upload: MISSION_COUNT now, then each item as the drone asks for it (item k is seq k). */
    public void upload(List<MissionItem> items) {
        uploading = items;
        asked = 0;
        drone.mavClient.sendMavPacket(MissionCount.builder().targetSystem(drone.heartbeat.sysid)
                .targetComponent(drone.heartbeat.compid).count(items.size()).build());
        watch();
        for (DroneInterfaces.OnWaypointManagerListener listener : listeners) listener.onBeginWaypointEvent(WaypointEvent_Type.WP_UPLOAD);
    }

    /** The mission protocol's replies from the drone. */
    public void onMessage(Object p) {
        if (uploading == null) return;
        if (p instanceof MissionAck) {
            // an acceptance before the last item was asked for belongs to an earlier upload
            if (((MissionAck) p).type().value() == 0 && asked < uploading.size()) return;
            run();
            drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_ACK);
            return;
        }
        int seq = p instanceof MissionRequest ? ((MissionRequest) p).seq()
                : p instanceof MissionRequestInt ? ((MissionRequestInt) p).seq() : -1;
        if (seq < 0 || seq >= uploading.size()) return;
        watch();
        asked = Math.max(asked, seq + 1);
        drone.mavClient.sendMavPacket(uploading.get(seq).pack().targetSystem(drone.heartbeat.sysid)
                .targetComponent(drone.heartbeat.compid).seq(seq).build());
        for (DroneInterfaces.OnWaypointManagerListener listener : listeners) listener.onWaypointEvent(WaypointEvent_Type.WP_UPLOAD, seq, uploading.size());
    }

    private void watch() {
        drone.handler.removeCallbacks(this);
        drone.handler.postDelayed(this, TIMEOUT_MS);
    }

    /** Ends the upload (acknowledged, or the drone stopped answering). */
    @Override
    public void run() {
        drone.handler.removeCallbacks(this);
        uploading = null;
        for (DroneInterfaces.OnWaypointManagerListener listener : listeners) listener.onEndWaypointEvent(WaypointEvent_Type.WP_UPLOAD);
    }
}
