package com.calmevel.android.swellpro.communication;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/** The first attached USB device as a CDC serial port. */
public class UsbConnection extends Connection {
    private UsbDeviceConnection connection;
    private final UsbRequest request = new UsbRequest();

    public UsbConnection(Context context) {
        super(context);
    }

    @Override
    protected void openLink() throws IOException {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = manager.getDeviceList().values().iterator().next();
        connection = manager.openDevice(device);
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface face = device.getInterface(i);
            UsbEndpoint rx = null, tx = null;
            for (int j = 0; j < face.getEndpointCount(); j++) {
                UsbEndpoint e = face.getEndpoint(j);
                if (e.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (e.getDirection() == UsbConstants.USB_DIR_IN) rx = e;
                else tx = e;
            }
            if (rx != null && tx != null && connection.claimInterface(face, true)) {
                open(rx, tx);
                return;
            }
        }
        throw new IOException("no bulk interface");
    }

    private void open(UsbEndpoint rx, UsbEndpoint tx) {
        // SET_LINE_CODING 57600 baud (little-endian), 1 stop bit, no parity, 8 bits; then DTR and RTS
        byte[] coding = {0, (byte) 0xE1, 0, 0, 0, 0, 8};
        connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, 1000);
        connection.controlTransfer(0x21, 0x22, 0x03, 0, null, 0, 1000);
        request.initialize(connection, rx);
        // one request per packet: at most the endpoint's packet size
        ByteBuffer buffer = ByteBuffer.allocate(rx.getMaxPacketSize()).limit(0);
        in = new InputStream() {
            @Override
            public int read() throws IOException {
                while (!buffer.hasRemaining()) {
                    buffer.clear();
                    if (!request.queue(buffer) || connection.requestWait() != request) throw new IOException("usb read");
                    buffer.flip();
                }
                return buffer.get() & 0xff;
            }
        };
        out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b});
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (connection.bulkTransfer(tx, b, off, len, 1000) < 0) throw new IOException("usb write");
            }
        };
    }

    @Override
    protected void closeLink() {
        connection.close();
        request.close();
    }
}
