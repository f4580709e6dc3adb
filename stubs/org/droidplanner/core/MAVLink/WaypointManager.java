// Stand-in for the drone-model library's mission upload (org.droidplanner.core, not served).
package org.droidplanner.core.MAVLink;

import org.droidplanner.core.drone.DroneInterfaces;
import org.droidplanner.core.drone.a_2;
import org.droidplanner.core.mission.b_2;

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
    private final a_2 drone;
    private final CopyOnWriteArrayList<DroneInterfaces.f> listeners = new CopyOnWriteArrayList<>();
    private List<b_2> uploading;
    private int asked;

    public WaypointManager(a_2 drone) {
        this.drone = drone;
    }

    public void a(DroneInterfaces.f listener) {
        listeners.addIfAbsent(listener);
    }

    public void b(DroneInterfaces.f listener) {
        listeners.remove(listener);
    }

    /** MISSION_SET_CURRENT: the drone goes on from item seq. */
    public void a(int seq) {
        drone.w.a(MissionSetCurrent.builder().targetSystem(drone.heartbeat.sysid)
                .targetComponent(drone.heartbeat.compid).seq(seq).build());
    }

    /** Starts an upload: MISSION_COUNT now, then each item as the drone asks for it (item k is seq k). */
    public void upload(List<b_2> items) {
        uploading = items;
        asked = 0;
        drone.w.a(MissionCount.builder().targetSystem(drone.heartbeat.sysid)
                .targetComponent(drone.heartbeat.compid).count(items.size()).build());
        watch();
        for (DroneInterfaces.f listener : listeners) listener.a(WaypointEvent_Type.WP_UPLOAD);
    }

    /** The mission protocol's replies from the drone. */
    public void onMessage(Object p) {
        if (uploading == null) return;
        if (p instanceof MissionAck) {
            // an acceptance before the last item was asked for belongs to an earlier upload
            if (((MissionAck) p).type().value() == 0 && asked < uploading.size()) return;
            run();
            drone.a.a(DroneInterfaces.DroneEventsType.MISSION_ACK);
            return;
        }
        int seq = p instanceof MissionRequest ? ((MissionRequest) p).seq()
                : p instanceof MissionRequestInt ? ((MissionRequestInt) p).seq() : -1;
        if (seq < 0 || seq >= uploading.size()) return;
        watch();
        asked = Math.max(asked, seq + 1);
        drone.w.a(uploading.get(seq).pack().targetSystem(drone.heartbeat.sysid)
                .targetComponent(drone.heartbeat.compid).seq(seq).build());
        for (DroneInterfaces.f listener : listeners) listener.a(WaypointEvent_Type.WP_UPLOAD, seq, uploading.size());
    }

    private void watch() {
        drone.handler.a(this);
        drone.handler.a(this, TIMEOUT_MS);
    }

    /** Ends the upload (acknowledged, or the drone stopped answering). */
    @Override
    public void run() {
        drone.handler.a(this);
        uploading = null;
        for (DroneInterfaces.f listener : listeners) listener.b(WaypointEvent_Type.WP_UPLOAD);
    }
}
