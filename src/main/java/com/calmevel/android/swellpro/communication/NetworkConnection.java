package com.calmevel.android.swellpro.communication;

import android.content.Context;

import com.calmevel.android.swellpro.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketAddress;

/** UDP (listens on a local port, answers the last sender) or TCP (connects to a server), as the preference says. */
public class NetworkConnection extends Connection {

    public NetworkConnection(Context context) {
        super(context);
    }

    @Override
    protected void openLink() throws IOException {
        if (Utils.ConnectionType.UDP.name().equals(prefs.getString("pref_connection_type", null))) {
            UdpStream udp = new UdpStream(new DatagramSocket(
                    Integer.parseInt(prefs.getString("pref_udp_server_port", "14550"))), null);
            in = udp;
            out = udp.out;
        } else {
            Socket tcp = new Socket(prefs.getString("pref_server_ip", "localhost"),
                    Integer.parseInt(prefs.getString("pref_server_port", "5760")));
            in = tcp.getInputStream();
            out = tcp.getOutputStream();
        }
    }

    /** Datagrams as a byte stream; each write goes as one datagram to the last sender (or the given peer). */
    public static class UdpStream extends InputStream {
        private final DatagramSocket socket;
        private final byte[] buffer = new byte[2048];
        private final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        private volatile SocketAddress peer;
        private int pos, len;

        public final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b});
            }

            @Override
            public void write(byte[] b, int off, int n) throws IOException {
                if (peer != null) socket.send(new DatagramPacket(b, off, n, peer));
            }
        };

        public UdpStream(DatagramSocket socket, SocketAddress peer) {
            this.socket = socket;
            this.peer = peer;
        }

        @Override
        public int read() throws IOException {
            while (pos == len) {
                packet.setLength(buffer.length);
                socket.receive(packet);
                peer = packet.getSocketAddress();
                pos = 0;
                len = packet.getLength();
            }
            return buffer[pos++] & 0xff;
        }

        @Override
        public void close() {
            socket.close();
        }
    }
}
