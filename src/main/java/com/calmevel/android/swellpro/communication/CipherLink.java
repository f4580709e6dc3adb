package com.calmevel.android.swellpro.communication;

import com.calmevel.android.swellpro.util.ByteCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.dronefleet.mavlink.MavlinkConnection;
import io.dronefleet.mavlink.MavlinkMessage;

/** MAVLink over a byte link whose every byte goes through ByteCipher both ways; one write per packet. */
public class CipherLink {
    private final ByteArrayOutputStream packet = new ByteArrayOutputStream();
    private final OutputStream out;
    private final int systemId, componentId;
    private final MavlinkConnection mavlink;

    public CipherLink(InputStream in, OutputStream out, int systemId, int componentId) {
        this.out = out;
        this.systemId = systemId;
        this.componentId = componentId;
        mavlink = MavlinkConnection.create(new InputStream() {
            @Override
            public int read() throws IOException {
                int b = in.read();
                return b < 0 ? b : ByteCipher.decrypt((short) b);
            }
        }, packet);
    }

    public MavlinkMessage<?> next() throws IOException {
        return mavlink.next();
    }

    public synchronized void send(Object payload) throws IOException {
        packet.reset();
        mavlink.send1(systemId, componentId, payload);
        byte[] b = packet.toByteArray();
        for (int i = 0; i < b.length; i++) b[i] = (byte) ByteCipher.encrypt((short) (b[i] & 0xff));
        out.write(b);
        out.flush();
    }
}
