// Stand-in for the drone-model library's drone (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

import org.droidplanner.core.MAVLink.WaypointManager;
import org.droidplanner.core.MAVLink.a;

public class a_2 {
    public final DroneEvents a = new DroneEvents(this);
    public final Battery g = new Battery();
    public final org.droidplanner.core.mission.a_2 j = new org.droidplanner.core.mission.a_2(this);
    public final Altitude m = new Altitude();
    public final Guided q = new Guided(this);
    public final WaypointManager s = new WaypointManager(this);
    public final Commands t = new Commands(this);
    public final HeartBeat heartbeat = new HeartBeat(this);
    public final a.c w;
    public final DroneInterfaces.b handler;
    private double guidedAltitude = Double.NaN;

    public a_2(a.c w, DroneInterfaces.a clock, DroneInterfaces.b handler, DroneInterfaces.d source) {
        this.w = w;
        this.handler = handler;
    }

    public double a() {
        return m.a();
    }

    public void a(double altitude) {
        guidedAltitude = altitude;
    }

    /** The altitude guided points are flown at: the one set, else the present one. */
    public double guidedAltitude() {
        return Double.isNaN(guidedAltitude) ? m.a() : guidedAltitude;
    }
}
