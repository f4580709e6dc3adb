// Stand-in for the drone-model library's stream request (org.droidplanner.core, not served).
package org.droidplanner.core.MAVLink;

import io.dronefleet.mavlink.common.MavDataStream;
import io.dronefleet.mavlink.common.RequestDataStream;
import io.dronefleet.mavlink.util.EnumValue;

import static io.dronefleet.mavlink.common.MavDataStream.*;

public class MavLinkStreamRates {
    private static final MavDataStream[] STREAMS = {MAV_DATA_STREAM_EXTENDED_STATUS, MAV_DATA_STREAM_EXTRA1,
            MAV_DATA_STREAM_EXTRA2, MAV_DATA_STREAM_EXTRA3, MAV_DATA_STREAM_POSITION, MAV_DATA_STREAM_RC_CHANNELS,
            MAV_DATA_STREAM_RAW_SENSORS, MAV_DATA_STREAM_RAW_CONTROLLER};

    /** Asks the drone (system 1, component 1) for the eight streams above at these rates (Hz). */
    public static void setupStreamRates(MAVLinkStreams.MAVLinkOutputStream out, int... rates) {
        for (int k = 0; k < STREAMS.length; k++) {
            out.sendMavPacket(RequestDataStream.builder().targetSystem(1).targetComponent(1)
                    .reqStreamId(EnumValue.of(STREAMS[k]).value()).reqMessageRate(rates[k]).startStop(1).build());
        }
    }
}
