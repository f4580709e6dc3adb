/*
 * Exercises each link type the app offers (TCP, UDP, Bluetooth and USB), plus the tlog written
 * while linked and the byte cipher on the wire. TCP and UDP talk to the SimDrone. Bluetooth and
 * USB use Robolectric shadows, with the test playing the drone through CipherLink. In those tests
 * fly sends a heartbeat in, checks that the app answers with a GCS heartbeat, then disconnects. A
 * preference selects the link type before the link button is tapped.
 */
package com.calmevel.android.swellpro;

import static com.calmevel.android.swellpro.Harness.text;
import static com.calmevel.android.swellpro.Harness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.calmevel.android.swellpro.communication.CipherLink;
import com.calmevel.android.swellpro.util.file.StoragePaths;
import com.calmevel.android.swellpross.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.*;

import io.dronefleet.mavlink.MavlinkMessage;
import io.dronefleet.mavlink.minimal.*;

public class LinkTest extends HomeCase {
    /**
     * Heartbeat the test sends as the drone.
     */
    static final Heartbeat BEAT = Heartbeat.builder().type(MavType.MAV_TYPE_QUADROTOR).autopilot(MavAutopilot.MAV_AUTOPILOT_ARDUPILOTMEGA).mavlinkVersion(3).build();

    void type(String t) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_connection_type", t).commit();
    }

    void linkAndDrop() {
        link();
        // A battery reading of 12.6 shows telemetry is flowing before the link is dropped.
        assertTrue(waitFor(() -> text(home, R.id.tv_battery).equals("12.6"), 3000));
        tap(R.id.bt_bluetooth);
        assertTrue(waitFor(() -> shows(R.id.bt_wifi, R.string.disconnected), 3000));
        assertFalse(app.drone.mavClient.isConnected());
    }

    @Test
    public void tcpAndTlog() throws IOException {
        linkAndDrop();
        File[] logs = new File(StoragePaths.getLogDir()).listFiles((d, n) -> n.endsWith(".tlog"));
        assertEquals(1, logs.length);
        int beats = 0;
        try (DataInputStream in = new DataInputStream(new FileInputStream(logs[0]))) {
            // Each record is an 8-byte time in microseconds followed by a frame, and the time must
            // be within 60 s of now.
            while (in.available() > 0) {
                assertEquals(System.currentTimeMillis() / 1000, in.readLong() / 1000000, 60);
                // A MAVLink v1 frame starts with 0xFE and then the length byte. After those come 4
                // header bytes, the payload and a 2-byte checksum, hence length + 6. Any other
                // first byte yields an empty array.
                byte[] p = new byte[in.read() == 0xFE ? in.read() + 6 : 0];
                in.readFully(p);
                // Index 3 after the length byte is the message id, and id 0 is a heartbeat.
                if (p[3] == 0) beats++;
            }
        }
        assertTrue(beats > 0);
    }

    @Test
    public void udp() {
        type("UDP");
        linkAndDrop();
    }

    BluetoothSocket bluetooth() throws IOException {
        type("BLUETOOTH");
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Drone");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        tap(R.id.bt_bluetooth);
        Harness.pass(100);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The app lists bonded devices as name, newline, address.
        assertEquals("Drone\n00:11:22:33:44:55", list.getItems()[0].toString());
        list.clickOnItem(0);
        // Picking the device shows the connect text; the connected text comes only after a
        // heartbeat arrives, in fly.
        assertTrue(waitFor(() -> shows(R.id.bt_wifi, R.string.connect), 3000));
        // The test uses this socket's shadow streams to read what the app wrote and to feed it
        // data.
        return device.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    byte[] raw(InputStream in) throws IOException {
        // 17 bytes is one MAVLink v1 heartbeat frame: 6 header bytes, 9 payload bytes and a 2-byte
        // checksum.
        assertTrue(waitFor(() -> {
            try {
                return in.available() >= 17;
            } catch (IOException e) {
                return false;
            }
        }, 3000));
        byte[] raw = new byte[17];
        new DataInputStream(in).readFully(raw);
        return raw;
    }

    MavlinkMessage<?> decode(byte[] raw) throws IOException {
        // A read-only CipherLink decodes one message from the captured bytes.
        return new CipherLink(new ByteArrayInputStream(raw), null, 0, 0).next();
    }

    void fly(InputStream fromApp, OutputStream toApp) throws IOException {
        // A write-only CipherLink sends the drone's heartbeat into the app.
        new CipherLink(null, toApp, 1, 1).send(BEAT);
        assertTrue(waitFor(() -> shows(R.id.bt_wifi, R.string.connected), 3000));
        assertEquals(MavType.MAV_TYPE_GCS, ((Heartbeat) decode(raw(fromApp)).getPayload()).type().entry());
        tap(R.id.bt_bluetooth);
        assertTrue(waitFor(() -> shows(R.id.bt_wifi, R.string.disconnected), 3000));
    }

    @Test
    public void bluetoothDeviceList() throws IOException {
        BluetoothSocket s = bluetooth();
        // The sink holds what the app wrote; the feeder is what the app will read.
        fly(shadowOf(s).getOutputStreamSink(), shadowOf(s).getInputStreamFeeder());
    }

    @Test
    public void cipherOnTheWire() throws IOException {
        byte[] raw = raw(shadowOf(bluetooth()).getOutputStreamSink());
        MavlinkMessage<?> m = decode(raw);
        assertTrue(m.getPayload() instanceof Heartbeat);
        // The wire bytes differ from the message's plain raw bytes, so encoding happens on the
        // link.
        assertFalse(Arrays.equals(raw, m.getRawBytes()));
    }

    @Test
    public void usb() throws IOException {
        type("USB");
        UsbInterface face = new UsbInterface(0, 0, "cdc", 10, 0, 0);
        // Bulk endpoints with 64-byte packets, where 0x81 is IN and 0x02 is OUT under USB endpoint
        // addressing.
        face.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x02, 2, 64, 0)});
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(device, "mInterfaces", new UsbInterface[]{face});
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        tap(R.id.bt_bluetooth);
        assertTrue(waitFor(() -> shows(R.id.bt_wifi, R.string.connect), 3000));
        // The app's open connection is reached through private fields by reflection.
        UsbDeviceConnection c = ReflectionHelpers.getField(ReflectionHelpers.getField(app.commService, "connection"), "connection");
        ShadowUsbDeviceConnection usb = shadowOf(c);
        fly(usb.getOutgoingDataStream(), new OutputStream() {
            public void write(int b) {
            }

            public void write(byte[] b, int off, int len) {
                // Each write arrives as one incoming 64-byte block, zero-filled past the written
                // bytes.
                usb.writeIncomingData(Arrays.copyOf(Arrays.copyOfRange(b, off, off + len), 64));
            }
        });
    }

    @Test
    public void defaultTypeWithNoBondedDevice() {
        // With no stored type, the link button brings up the device list, here empty, and nothing
        // connects.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("pref_connection_type").commit();
        tap(R.id.bt_bluetooth);
        Harness.pass(500);
        assertEquals(0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        assertFalse(app.drone.mavClient.isConnected());
        assertTrue(shows(R.id.bt_wifi, R.string.disconnected));
    }
}
