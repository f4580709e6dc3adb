// Stand-in for the drone-model library's link interfaces (org.droidplanner.core, not served).
package org.droidplanner.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;

public class MAVLinkStreams {

    /** What the link tells its listener (the app): link up, link down, a message. */
    public interface MavlinkInputStream {
        void notifyConnected();

        void notifyDisconnected();

        void notifyReceivedData(MAVLinkMessage msg);
    }

    /**
     * The link as the drone model sees it: queryConnectionState() reports the link state to the
     * listener, isConnected() is the link up, toggleConnectionState() opens or closes it,
     * sendMavPacket(payload) sends an io.dronefleet.mavlink payload (dropped while the link is down).
     */
    public interface MAVLinkOutputStream {
        void queryConnectionState();

        boolean isConnected();

        void toggleConnectionState();

        void sendMavPacket(Object payload);
    }
}
