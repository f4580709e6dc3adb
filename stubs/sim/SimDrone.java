// Stand-in for the drone itself (a MAVLink vehicle on loopback TCP and UDP), not part of the app.
package sim;

import com.calmevel.android.swellpro.communication.CipherLink;
import com.calmevel.android.swellpro.communication.NetworkConnection;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import io.dronefleet.mavlink.MavlinkMessage;
import io.dronefleet.mavlink.common.*;
import io.dronefleet.mavlink.minimal.*;
import io.dronefleet.mavlink.util.EnumValue;

/**
 * Plays a vehicle for the app over loopback sockets. Each TCP or UDP link is wrapped in a
 * CipherLink, and its reader thread feeds handle, which records the sender's ids, mode, arm state,
 * RC override, stream rates, targets and mission upload under the object lock. A timer calls step
 * every 100 ms. Each step moves the position by at most speed times 0.1 s toward the active target
 * and sends a heartbeat and the requested telemetry streams to every open link.
 */
public class SimDrone {
    private static final double DT = 0.1, M = 111320;
    private final List<CipherLink> links = new CopyOnWriteArrayList<>();
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Integer> received = new HashMap<>();
    private final int[] rates = new int[13];
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private int[] rc = new int[4];
    private List<MissionItem> mission = new ArrayList<>(), upload;
    private MissionItem guided;
    private boolean armed, silent;
    private int mode, current, count, battery, gcs, gcsComp, tcpPort, udpPort;
    private long tick;
    private final double homeLat, homeLon;
    private final double speed;
    private double lat, lon, alt, tLat, tLon, tAlt, groundspeed, climb, yaw;

    public SimDrone(double lat, double lon, double speed, int batteryMillivolts) {
        this.lat = homeLat = tLat = lat;
        this.lon = homeLon = tLon = lon;
        this.speed = speed;
        battery = batteryMillivolts;
        rates[2] = rates[10] = rates[11] = 1;
    }

    /** Serves TCP on tcpPort and UDP on udpPort (0: any free port), sending UDP to the app's appUdpPort. */
    public void start(int tcpPort, int udpPort, int appUdpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        final ServerSocket server = new ServerSocket(tcpPort, 1, loopback);
        DatagramSocket socket = new DatagramSocket(udpPort, loopback);
        NetworkConnection.UdpStream udp = new NetworkConnection.UdpStream(socket, new InetSocketAddress(loopback, appUdpPort));
        this.tcpPort = server.getLocalPort();
        this.udpPort = socket.getLocalPort();
        open.add(server);
        open.add(udp);
        listen(udp, udp.out);
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    open.add(s);
                    listen(s.getInputStream(), s.getOutputStream());
                }
            } catch (IOException ignored) {
            }
        }).start();
        timer.scheduleAtFixedRate(this::step, 0, 100, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        timer.shutdownNow();
        for (Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void listen(InputStream in, OutputStream out) {
        final CipherLink link = new CipherLink(in, out, 1, 1);
        links.add(link);
        new Thread(() -> {
            try {
                while (true) handle(link.next());
            } catch (IOException e) {
                links.remove(link);
            }
        }).start();
    }

    private synchronized void handle(MavlinkMessage<?> m) {
        Object p = m.getPayload();
        received.merge(p.getClass(), 1, Integer::sum);
        gcs = m.getOriginSystemId();
        gcsComp = m.getOriginComponentId();
        if (p instanceof SetMode) {
            mode = (int) ((SetMode) p).customMode();
            if (mode == 4) target(lat, lon, alt);
        } else if (p instanceof CommandLong) {
            // No COMMAND_ACK is sent for any COMMAND_LONG here, unlike a MAVLink autopilot, which
            // answers each command it receives with a COMMAND_ACK.
            CommandLong c = (CommandLong) p;
            if (c.command().value() == 400) armed = c.param1() == 1;
            else if (c.command().value() == 22 && armed) target(lat, lon, c.param7());
        } else if (p instanceof RcChannelsOverride) {
            RcChannelsOverride r = (RcChannelsOverride) p;
            rc = new int[]{r.chan1Raw(), r.chan2Raw(), r.chan3Raw(), r.chan4Raw()};
        } else if (p instanceof RequestDataStream) {
            RequestDataStream r = (RequestDataStream) p;
            int rate = r.startStop() == 0 ? 0 : r.reqMessageRate();
            if (r.reqStreamId() == 0) Arrays.fill(rates, rate);
            else if (r.reqStreamId() < rates.length) rates[r.reqStreamId()] = rate;
        } else if (p instanceof MissionCount) {
            upload = new ArrayList<>();
            count = ((MissionCount) p).count();
            request();
        } else if (p instanceof MissionItem) {
            MissionItem i = (MissionItem) p;
            if (i.current() == 2) {
                guided = i;
                target(i.x(), i.y(), i.z());
            } else if (upload != null && i.seq() == upload.size()) {
                upload.add(i);
                request();
            }
        } else if (p instanceof MissionSetCurrent) {
            current = ((MissionSetCurrent) p).seq();
        }
    }

    private void request() {
        if (upload.size() < count) {
            send(MissionRequest.builder().targetSystem(gcs).targetComponent(gcsComp).seq(upload.size()).build());
            return;
        }
        mission = upload;
        upload = null;
        current = 0;
        send(MissionAck.builder().targetSystem(gcs).targetComponent(gcsComp)
                .type(MavMissionResult.MAV_MISSION_ACCEPTED).build());
    }

    private void target(double la, double lo, double al) {
        tLat = la;
        tLon = lo;
        tAlt = al;
    }

    private synchronized void step() {
        groundspeed = climb = 0;
        if (armed && mode == 3 && current < mission.size()) {
            MissionItem i = mission.get(current);
            boolean here = i.x() == 0 && i.y() == 0;
            if (fly(here ? lat : i.x(), here ? lon : i.y(), i.z())) {
                send(Statustext.builder().severity(MavSeverity.MAV_SEVERITY_INFO).text("Reached Command #" + current).build());
                current++;
            }
        } else if (armed && mode == 4) {
            fly(tLat, tLon, tAlt);
        } else if (armed && (mode == 6 || mode == 9)) {
            if (mode == 9 || fly(homeLat, homeLon, alt)) fly(lat, lon, 0);
            armed = alt > 0;
        }
        if (tick % 10 == 0) {
            send(Heartbeat.builder().type(MavType.MAV_TYPE_QUADROTOR).autopilot(MavAutopilot.MAV_AUTOPILOT_ARDUPILOTMEGA)
                    .baseMode(EnumValue.create(armed ? 0x81 : 0x01)).customMode(mode)
                    .systemStatus(armed ? MavState.MAV_STATE_ACTIVE : MavState.MAV_STATE_STANDBY).mavlinkVersion(3).build());
        }
        int heading = (int) Math.round(Math.toDegrees(yaw) + 360) % 360;
        if (due(2)) {
            send(SysStatus.builder().voltageBattery(battery).currentBattery(-1).batteryRemaining(-1).build());
            send(GpsRawInt.builder().timeUsec(BigInteger.valueOf(tick * 100000)).fixType(GpsFixType.GPS_FIX_TYPE_3D_FIX)
                    .lat((int) Math.round(lat * 1e7)).lon((int) Math.round(lon * 1e7)).alt((int) (alt * 1000))
                    .eph(100).epv(100).vel((int) (groundspeed * 100)).cog(heading * 100).satellitesVisible(10).build());
        }
        if (due(10)) send(Attitude.builder().timeBootMs(tick * 100).yaw((float) yaw).build());
        if (due(11)) {
            send(VfrHud.builder().airspeed((float) groundspeed).groundspeed((float) groundspeed).heading(heading)
                    .alt((float) alt).climb((float) climb).build());
        }
        tick++;
    }

    private boolean due(int stream) {
        return rates[stream] > 0 && tick % Math.max(1, 10 / rates[stream]) == 0;
    }

    /** One step toward the point; true once there. */
    private boolean fly(double toLat, double toLon, double toAlt) {
        double n = (toLat - lat) * M, e = (toLon - lon) * M * Math.cos(Math.toRadians(lat));
        double d = Math.hypot(n, e), step = speed * DT, h = Math.min(d, step);
        if (d > 0) yaw = Math.atan2(e, n);
        if (d <= step) {
            lat = toLat;
            lon = toLon;
        } else {
            lat += n / d * step / M;
            lon += e / d * step / (M * Math.cos(Math.toRadians(lat)));
        }
        double v = Math.max(-step, Math.min(step, toAlt - alt));
        boolean level = v == toAlt - alt;
        alt = level ? toAlt : alt + v;
        groundspeed = h / DT;
        climb = v / DT;
        return d <= step && level;
    }

    private void send(Object payload) {
        if (silent) return;
        for (CipherLink link : links) {
            try {
                link.send(payload);
            } catch (IOException e) {
                links.remove(link);
            }
        }
    }

    public synchronized void setSilent(boolean silent) { this.silent = silent; }

    public synchronized void setBattery(int millivolts) { battery = millivolts; }

    public int getTcpPort() { return tcpPort; }

    public int getUdpPort() { return udpPort; }

    public synchronized int getMode() { return mode; }

    public synchronized boolean isArmed() { return armed; }

    public synchronized double getLatitude() { return lat; }

    public synchronized double getLongitude() { return lon; }

    public synchronized double getAltitude() { return alt; }

    /** Channels 1-4 of the last RC_CHANNELS_OVERRIDE. */
    public synchronized int[] getRcChannels() { return rc.clone(); }

    public synchronized MissionItem getGuidedTarget() { return guided; }

    public synchronized List<MissionItem> getMission() { return new ArrayList<>(mission); }

    public synchronized int getCurrent() { return current; }

    public synchronized int getReceived(Class<?> type) { return received.getOrDefault(type, 0); }

    public static void main(String[] a) throws IOException {
        new SimDrone(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]), Integer.parseInt(a[3]))
                .start(Integer.parseInt(a[4]), Integer.parseInt(a[5]), Integer.parseInt(a[6]));
    }
}
