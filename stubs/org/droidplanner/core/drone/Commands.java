// Stand-in for the drone-model library's drone commands (org.droidplanner.core, not served).
package org.droidplanner.core.drone;

import com.MAVLink.Messages.ApmModes;

import io.dronefleet.mavlink.common.CommandLong;
import io.dronefleet.mavlink.common.MavCmd;
import io.dronefleet.mavlink.common.RcChannelsOverride;
import io.dronefleet.mavlink.common.SetMode;
import io.dronefleet.mavlink.minimal.MavModeFlag;

public class Commands {
    private final Drone drone;

    Commands(Drone drone) {
        this.drone = drone;
    }

    public void setMode(ApmModes mode) {
        drone.mavClient.sendMavPacket(SetMode.builder().targetSystem(drone.heartbeat.sysid)
                .baseMode(MavModeFlag.MAV_MODE_FLAG_CUSTOM_MODE_ENABLED).customMode(mode.getNumber()).build());
    }

    /** RC override of channels 1-4; each goes out unsigned ((short) -1 = 65535, ignore; 0 = release). */
    public void sendRcOverride(short ch1, short ch2, short ch3, short ch4) {
        drone.mavClient.sendMavPacket(RcChannelsOverride.builder().targetSystem(drone.heartbeat.sysid).targetComponent(drone.heartbeat.compid)
                .chan1Raw(ch1 & 0xFFFF).chan2Raw(ch2 & 0xFFFF).chan3Raw(ch3 & 0xFFFF).chan4Raw(ch4 & 0xFFFF).build());
    }

    public boolean isArmed() {
        return (drone.heartbeat.baseMode & 0x80) != 0;
    }

    public void arm() {
        command(MavCmd.MAV_CMD_COMPONENT_ARM_DISARM, 1, 0);
    }

    public void takeoff(int altitude) {
        command(MavCmd.MAV_CMD_NAV_TAKEOFF, 0, altitude);
    }

    private void command(MavCmd command, float param1, float param7) {
        drone.mavClient.sendMavPacket(CommandLong.builder().targetSystem(drone.heartbeat.sysid).targetComponent(drone.heartbeat.compid)
                .command(command).param1(param1).param7(param7).build());
    }
}
