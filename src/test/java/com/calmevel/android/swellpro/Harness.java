/*
 * Helpers shared by the Robolectric tests. drone starts a SimDrone and writes the connection
 * preferences the app reads, so it runs before the app connects. waitFor and pass advance the main
 * looper in 20 ms steps while also sleeping in real time, so the sim's threads and the app's
 * looper both make progress. touch, tap and text drive and read views.
 */
package com.calmevel.android.swellpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sim.SimDrone;

/** Test helpers: a drone stand-in on loopback, the link preferences pointed at it, and waiting. */
public final class Harness {
    /**
     * Start position given to every SimDrone; LibraryTest also uses it for the coordinate round
     * trip.
     */
    public static final double LAT = 22.5431, LNG = 113.9589;

    private Harness() {
    }

    /** Starts a drone stand-in and points the link of the given type ("TCP" or "UDP") at it. */
    public static SimDrone drone(String type) throws IOException {
        int appUdpPort;
        // Binding port 0 makes the system pick a free UDP port. The socket closes at once, and the
        // number goes to both the sim and the preferences.
        try (DatagramSocket free = new DatagramSocket(0)) {
            appUdpPort = free.getLocalPort();
        }
        SimDrone sim = new SimDrone(LAT, LNG, 20, 12600);
        sim.start(0, 0, appUdpPort);
        // commit writes synchronously, so the values are in place when the app next reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_connection_type", type)
                .putString("pref_server_ip", "127.0.0.1")
                .putString("pref_server_port", String.valueOf(sim.getTcpPort()))
                .putString("pref_udp_server_port", String.valueOf(appUdpPort))
                .commit();
        return sim;
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Runs up to millis / 20 rounds, e.g. 150 checks for 3000 ms, with one final check after
        // the last round.
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return true;
            try {
                // The real sleep gives the sim's socket threads time to answer between looper
                // steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return condition.getAsBoolean();
    }

    public static void pass(long millis) {
        // The condition is never true, so this always runs for the whole period.
        waitFor(() -> false, millis);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    public static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** A view of the dialog shown last. */
    public static <T extends View> T inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }
}
