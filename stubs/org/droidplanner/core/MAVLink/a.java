// Stand-in for the drone-model library's link interfaces (org.droidplanner.core, not served).
package org.droidplanner.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;

public class a {

    /** What the link tells its listener (the app): a() link up, b() link down, a(msg) a message. */
    public interface b {
        void a();

        void b();

        void a(MAVLinkMessage msg);
    }

    /**
     * The link as the drone model sees it: c() reports the link state to the listener, d() is the
     * link up, e() opens or closes it, a(payload) sends an io.dronefleet.mavlink payload (dropped
     * while the link is down).
     */
    public interface c {
        void c();

        boolean d();

        void e();

        void a(Object payload);
    }
}
