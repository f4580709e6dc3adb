package com.calmevel.android.swellpro.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.calmevel.android.swellpro.util.file.LogFiles;

import org.droidplanner.core.MAVLink.MAVLinkStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import io.dronefleet.mavlink.MavlinkMessage;

/** A link to the drone, opened and read on its own thread; tells its listener on the main thread, nothing after notifyDisconnected(). */
public abstract class Connection {
    protected final Context context;
    protected final SharedPreferences prefs;
    protected InputStream in;
    protected OutputStream out;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final AtomicBoolean closed = new AtomicBoolean();
    private MAVLinkStreams.MavlinkInputStream listener;
    private Thread reader;
    private CipherLink link;
    private OutputStream tlog;

    protected Connection(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected abstract void openLink() throws IOException;

    protected void closeLink() throws IOException {
        in.close();
    }

    public void open(MAVLinkStreams.MavlinkInputStream listener) {
        this.listener = listener;
        reader = new Thread(this::run);
        reader.start();
    }

    private void run() {
        try {
            openLink();
            link = new CipherLink(in, out, 255, 190);
            try {
                tlog = LogFiles.openTlogStream();
            } catch (IOException ignored) {
            }
            post(listener::notifyConnected);
            while (true) {
                MavlinkMessage<?> m = link.next();
                log(m.getRawBytes());
                MAVLinkMessage msg = MAVLinkMessage.from(m);
                post(() -> listener.notifyReceivedData(msg));
            }
        } catch (Exception e) {
            // closed or failed
        }
        log(null);
        shut();
        close();
    }

    private void post(Runnable r) {
        main.post(() -> {
            if (!closed.get()) r.run();
        });
    }

    /** Time in microseconds (8 bytes, big-endian) and the packet; null closes the log. */
    private void log(byte[] packet) {
        if (tlog == null) return;
        try {
            if (packet == null) {
                tlog.close();
                return;
            }
            tlog.write(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() * 1000).array());
            tlog.write(packet);
            tlog.flush();
        } catch (IOException e) {
            tlog = null;
        }
    }

    public void send(Object payload) {
        try {
            sender.execute(() -> {
                try {
                    link.send(payload);
                } catch (IOException e) {
                    close();
                }
            });
        } catch (RejectedExecutionException e) {
            // closed while the drone model still counts the link as up: dropped, as a failed write
        }
    }

    public void close() {
        if (closed.getAndSet(true)) return;
        sender.shutdownNow();
        shut();
        reader.interrupt();
        main.post(listener::notifyDisconnected);
    }

    private void shut() {
        try {
            closeLink();
        } catch (Exception ignored) {
        }
    }
}
