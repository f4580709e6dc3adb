// Stand-in for the drone-model library's follow-me sender (org.droidplanner.core, not served).
package org.droidplanner.core.MAVLink;

import org.droidplanner.core.drone.a_2;

public class e {

    /** Sends p's place as the guided target, at the drone's guided altitude (p's own altitude is not used). */
    public static void a(a_2 drone, org.droidplanner.core.b.a.b p) {
        drone.q.a(p);
    }
}
