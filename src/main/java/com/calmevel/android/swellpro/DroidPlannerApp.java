/*
 * Sets up the drone stack once, when the process starts. onCreate builds the link service, clock
 * and handler adapters, then the Drone, then the objects that wrap it. After that, the link
 * service calls back into this class. Each incoming message updates the shared TelemetryData
 * singleton by message type and is then passed to the core dispatcher. Arm state is tracked across
 * heartbeats through the static HomeActivity.lastBaseMode.
 */
package com.calmevel.android.swellpro;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_attitude;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpro.communication.service.MavLinkService;
import com.calmevel.android.swellpro.control.follow.FollowController;
import com.calmevel.android.swellpro.data.PathSource;
import com.calmevel.android.swellpro.proxy.MissionProxy;

import org.droidplanner.core.MAVLink.MAVLinkStreams;
import org.droidplanner.core.MAVLink.MavLinkMsgHandler;
import org.droidplanner.core.MAVLink.MavLinkStreamRates;
import org.droidplanner.core.drone.Drone;
import org.droidplanner.core.drone.DroneInterfaces;

/**
 * Application entry point. It builds the drone model and its helpers, receives MAVLink messages
 * and link state through the MavlinkInputStream callbacks, copies the values into TelemetryData,
 * and broadcasts arm, disarm and mission-ack events.
 */
public class DroidPlannerApp extends ErrorReportApp implements MAVLinkStreams.MavlinkInputStream, DroneInterfaces.OnDroneListener {

    /**
     * The process-wide singleton, so values written here are visible to any code that calls
     * TelemetryData.getInstance.
     */
    private TelemetryData telemetry;
    /**
     * Stays -1 until the first SYS_STATUS arrives. Heartbeat handling treats a negative value as
     * the cue to request the stream rates again.
     */
    public double batteryVoltage = -1;
    public Drone drone;
    public MissionProxy missionProxy;
    public FollowController followController;
    public MavLinkService commService;
    /**
     * Created in onCreate after the drone. Every non-null message reaches it only after the
     * telemetry fields are copied.
     */
    private MavLinkMsgHandler mavlinkDispatcher;
    /**
     * Last raw GPS position in degrees; it keeps its value between GPS messages.
     */
    private double latitude=0,longitude=0;
    @Override
    public void onCreate() {
        // Calling super first makes ErrorReportApp install its crash-report handler before any
        // drone object is built.
        super.onCreate();
        telemetry = TelemetryData.getInstance();
        // The service must exist before the drone object, because Drone takes it as its first
        // argument.
        commService= new MavLinkService(this,this);
        // Supplies milliseconds since boot, including deep sleep, so timing is unaffected by
        // wall-clock changes.
        final DroneInterfaces.Clock clock=new DroneInterfaces.Clock() {
            @Override
            public long elapsedRealtime() {
                return SystemClock.elapsedRealtime();
            }
        };
        // Wraps an Android Handler created in onCreate, which runs on the main thread, so
        // runnables the drone posts run on that thread.
        final DroneInterfaces.Handler handler = new DroneInterfaces.Handler() {
            Handler handler = new Handler();
            @Override
            public void removeCallbacks(Runnable runnable) {
                handler.removeCallbacks(runnable);
            }

            @Override
            public void postDelayed(Runnable runnable, long l) {
                handler.postDelayed(runnable, l);
            }
        };

        final PathSource pathSource= new PathSource(getApplicationContext());
        drone=new Drone(commService,clock,handler,pathSource);
        // Registers this app for drone events, which then arrive in onDroneEvent.
        drone.events.addDroneListener(this); // 监听无人机状态

        // These objects take the drone or its mission, so they must be created after the Drone.
        missionProxy = new MissionProxy(drone.mission);

        mavlinkDispatcher=new MavLinkMsgHandler(drone);

        followController=new FollowController(this,drone, handler);
    }
    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {
        Log.d("XXX", "onDroneEvent " + event + " drone altitude" + drone.getAltitude());

        switch (event) {
            default:
                break;
        }
    }

    @Override
    public void notifyConnected() {
        Log.d("XXX", "notifyConnected");
        // Turns link state into a drone event, which reaches onDroneEvent through the listener
        // registered in onCreate.
        drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.CONNECTED);
    }

    @Override
    public void notifyDisconnected() {
        Log.d("XXX", "notifyDisconnected");
        drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.DISCONNECTED);
    }

    @Override
    public void notifyReceivedData(MAVLinkMessage msg) {
        if (msg != null) {
            // Each branch checks its own message id, so a message matches at most one branch.
            // Angles arrive in radians and are stored in degrees.
            if (msg.msgid == msg_attitude.MAVLINK_MSG_ID_ATTITUDE) {
                msg_attitude att = (msg_attitude) msg;
                double yaw = att.yaw * 180.0 / Math.PI;

                if(yaw>=360)
                    telemetry.setYaw(360-yaw);
                else
                    telemetry.setYaw(yaw);

                telemetry.setRoll(att.roll * 180.0 / Math.PI);
                telemetry.setPitch(att.pitch * 180.0 / Math.PI);
            }
            if (msg.msgid == msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT) {
                msg_heartbeat heartbeat = (msg_heartbeat) msg;
                int baseMode = heartbeat.base_mode;
                int lastBaseMode = HomeActivity.lastBaseMode;
                Log.d("XXX", "baseMode = " + baseMode + " lastBaseMode = " + lastBaseMode);
                // Bit 0x80 of base_mode is the armed flag. A broadcast is sent only on a change
                // from the previous heartbeat. For example, last 0x51 and now 0xD1 sends the arm
                // broadcast once, and later heartbeats with 0xD1 send nothing.
                if ((baseMode & 0x80) == 0x80 && (lastBaseMode & 0x80) != 0x80) {
                    Log.d("XXX", "解锁-发送起飞广播");
                    sendBroadcast(new Intent("jiyi_up_action"));

                }
                if ((baseMode & 0x80) != 0x80 && (lastBaseMode & 0x80) == 0x80) {
                    Log.d("XXX", "飞机已经上锁");
                    sendBroadcast(new Intent("jiyi_drone_close_action"));
                }
                // Saved only after both comparisons, so the next heartbeat is compared with this
                // one.
                HomeActivity.lastBaseMode = baseMode;
                // Until a SYS_STATUS sets batteryVoltage, every heartbeat asks the vehicle again
                // for its telemetry streams.
                if (batteryVoltage < 0) {
                    MavLinkStreamRates.setupStreamRates(commService, 1, 2, 2, 2, 1, 1, 1, 1);
                    Log.d("XXX", "开启飞机广播");
                }

                Log.d("XXX", "custom_mode = " + heartbeat.custom_mode + ", base_mode = " + baseMode);
            }
            if (msg.msgid == msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS) {
                msg_sys_status sys_status = (msg_sys_status) msg;
                // The field is in millivolts, so 12600 becomes 12.6 volts.
                batteryVoltage = sys_status.voltage_battery / 1000D;
                telemetry.setBatteryVoltage(batteryVoltage);
            }
            if (msg.msgid == msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD) {
                msg_vfr_hud vfr_hud = (msg_vfr_hud) msg;
                float speed = vfr_hud.groundspeed;
                float climbRate = vfr_hud.climb;
                float altitude = vfr_hud.alt;

                telemetry.setSpeed(speed);
                telemetry.setClimbRate(climbRate);
                telemetry.setAltitude(altitude);
            }
            if (msg.msgid == msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT) {
                msg_gps_raw_int gpsRaw = (msg_gps_raw_int) msg;
                byte satellites_visible = gpsRaw.satellites_visible;
                telemetry.setSatelliteCount(satellites_visible);
                // Fields are in degrees times 1e7, so 225432100 becomes 22.54321.
                latitude=gpsRaw.lat/1E7;//纬度
                longitude=gpsRaw.lon/1E7;//经度
                // The map library converts the GPS point into the map's system. If conversion
                // throws, the converted fields fall back to the raw values and the raw latitude
                // and longitude fields keep their previous values.
                try {
                    CoordinateConverter converter=new CoordinateConverter(this);
                    converter.coord(new LatLng(latitude,longitude));
                    converter.from(CoordinateConverter.CoordType.GPS);
                    LatLng desLatLng=converter.convert();
                    telemetry.setConvertedLatitude(desLatLng.latitude);
                    telemetry.setConvertedLongitude(desLatLng.longitude);
                    telemetry.setLatitude(latitude);
                    telemetry.setLongitude(longitude);
                } catch (Exception e) {
                    Log.d("XXX", "异常:"+e.getMessage());
                    telemetry.setConvertedLatitude(latitude);
                    telemetry.setConvertedLongitude(longitude);
                }

            }
            if (msg.msgid == msg_statustext.MAVLINK_MSG_ID_STATUSTEXT) {
                msg_statustext statusText=(msg_statustext)msg;
                String text=statusText.getText();
                if(text.contains("Reached Command")){
                    // Reads the number that starts at index 17. For example, "Reached Command #12"
                    // gives 12.
                    String index=text.substring(17).split("\\D")[0];
                    int reachedWaypoint=Integer.parseInt(index);
                    Log.d("XXX", "当前飞过的航点  = " +reachedWaypoint );
                    telemetry.setReachedWaypoint(reachedWaypoint);
                }

            }
            if (msg.msgid == msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK) {
                msg_mission_ack missionAck=(msg_mission_ack)msg;
                short type=missionAck.type;
                if(type== 0){
                    // 提示用户上传航点信息成功
                    sendBroadcast(new Intent("com.calmevel.android.ACTION_MISSION_ACK"));
                }
            }
        }
        // Forwarding after the telemetry copy lets the core drone model process every message too,
        // including ones no branch above handles.
        if(msg!=null){
                mavlinkDispatcher.receiveData(msg);
        }


    }
}
