// Stand-in for the drone-model library's follow-me sender (org.droidplanner.core, not served).
package org.droidplanner.core.MAVLink;

import org.droidplanner.core.drone.Drone;
import org.droidplanner.core.geo.Coord3D;

public class MavLinkModes {

    /** Sends p's place as the guided target, at the drone's guided altitude (p's own altitude is not used). */
    public static void setGuidedMode(Drone drone, Coord3D p) {
        drone.guided.setGuidedCoord(p);
    }
}
