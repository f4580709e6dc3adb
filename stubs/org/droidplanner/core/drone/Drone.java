// Stand-in for the drone-model library's drone (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

import org.droidplanner.core.MAVLink.MAVLinkStreams;
import org.droidplanner.core.MAVLink.WaypointManager;
import org.droidplanner.core.mission.Mission;

public class Drone {
    public final DroneEvents events = new DroneEvents(this);
    public final Battery battery = new Battery();
    public final Mission mission = new Mission(this);
    public final Altitude altitude = new Altitude();
    public final Guided guided = new Guided(this);
    public final WaypointManager waypointManager = new WaypointManager(this);
    public final Commands commands = new Commands(this);
    public final HeartBeat heartbeat = new HeartBeat(this);
    public final MAVLinkStreams.MAVLinkOutputStream mavClient;
    public final DroneInterfaces.Handler handler;
    private double guidedAltitude = Double.NaN;

    public Drone(MAVLinkStreams.MAVLinkOutputStream mavClient, DroneInterfaces.Clock clock,
                 DroneInterfaces.Handler handler, DroneInterfaces.DataSource source) {
        this.mavClient = mavClient;
        this.handler = handler;
    }

    public double getAltitude() {
        return altitude.getAltitude();
    }

    public void setGuidedAltitude(double altitude) {
        guidedAltitude = altitude;
    }

    /** The altitude guided points are flown at: the one set, else the present one. */
    public double guidedAltitude() {
        return Double.isNaN(guidedAltitude) ? altitude.getAltitude() : guidedAltitude;
    }
}
