/*
 * Checks, through the shared HomeCase fixture (home screen, app and simulated drone), how the app
 * reacts as the link changes. It covers the link label's text and colour, the shown telemetry, the
 * heartbeats and stream requests the simulator counts, arm-state broadcasts and the
 * flight-distance readout. Each test starts with link() or a tap on the link button, and the
 * helpers read the label colour or count broadcasts by action.
 */
package com.calmevel.android.swellpro;

import static com.calmevel.android.swellpro.Harness.pass;
import static com.calmevel.android.swellpro.Harness.text;
import static com.calmevel.android.swellpro.Harness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.calmevel.android.swellpross.R;

import org.junit.Test;

import io.dronefleet.mavlink.common.RequestDataStream;
import io.dronefleet.mavlink.minimal.Heartbeat;

public class TelemetryTest extends HomeCase {
    int color() {
        return ((TextView) home.findViewById(R.id.bt_wifi)).getCurrentTextColor();
    }

    /**
     * Text and colour must both match at the same moment, so a label that has changed its text but
     * not yet its colour does not count.
     */
    boolean state(int res, int color) {
        return shows(R.id.bt_wifi, res) && color() == color;
    }

    @Test
    public void linkStateAndTelemetry() {
        // The simulator is set silent before the tap, so the label should stay at "connect" in
        // red.
        sim.setSilent(true);
        sim.setBattery(11700);
        tap(R.id.bt_bluetooth);
        assertTrue(waitFor(() -> state(R.string.connect, Color.RED), 3000));
        sim.setSilent(false);
        // The battery value of 11700 set above must show as "11.7", which is the value divided by
        // 1000 with one decimal.
        assertTrue(waitFor(() -> text(home, R.id.tv_battery).equals("11.7") && text(home, R.id.satCounText).equals("10"), 5000));
        assertTrue(state(R.string.connected, Color.GREEN));
        assertEquals("22.540117", text(home, R.id.tv_lat));
        assertEquals("113.963801", text(home, R.id.tv_lng));
        int beats = sim.getReceived(Heartbeat.class);
        // Requiring more than one new heartbeat within three seconds shows that the app keeps
        // sending them while linked.
        assertTrue(waitFor(() -> sim.getReceived(Heartbeat.class) > beats + 1, 3000));
        tap(R.id.bt_bluetooth);
        assertTrue(waitFor(() -> state(R.string.disconnected, Color.RED), 3000));
        int after = sim.getReceived(Heartbeat.class);
        // After unlinking, 2.5 seconds pass with no new heartbeat, so sending stops with the link.
        pass(2500);
        assertEquals(after, sim.getReceived(Heartbeat.class));
    }

    @Test
    public void armStateBroadcasts() {
        link();
        takeOff();
        assertEquals(1, count("jiyi_up_action"));
        tap(R.id.tv_land);
        assertTrue(waitFor(() -> count("jiyi_drone_close_action") == 1, 6000));
        assertEquals(1, count("jiyi_up_action"));
    }

    /**
     * Counts every broadcast recorded since the test began, so the asserts expect running totals
     * rather than new ones.
     */
    long count(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    @Test
    public void heartbeatLossAndStreamRequests() {
        link();
        assertTrue(waitFor(() -> sim.getReceived(RequestDataStream.class) == 8, 2000));
        pass(2500);
        // The count is still eight after 2.5 more seconds, so the requests are sent once per link
        // and not repeated.
        assertEquals(8, sim.getReceived(RequestDataStream.class));
        sim.setSilent(true);
        assertTrue(waitFor(() -> state(R.string.disconnected, Color.RED), 9000));
        // After the heartbeat loss the app's battery voltage is reset to -1.
        assertEquals(-1, app.batteryVoltage, 0);
        sim.setSilent(false);
        assertTrue(waitFor(() -> state(R.string.connected, Color.GREEN), 3000));
        // Relinking sends the eight requests again, making sixteen in all.
        assertTrue(waitFor(() -> sim.getReceived(RequestDataStream.class) == 16, 2000));
    }

    @Test
    public void distanceUnits() {
        link();
        LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // Each row is a northward offset in degrees and the expected distance; at about 111.195 km
        // per degree, 0.02 gives 2.2239 km, 5e-4 gives 55.597 m and 4e-6 gives 0.44478 m, which
        // should show as 444.78 mm.
        double[][] cases = {{0.02, 2.2239}, {5e-4, 55.597}, {4e-6, 444.78}, {0, 0}};
        String[] units = {"km", "m", "mm", "m"};
        for (int i = 0; i < 4; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Harness.LAT + cases[i][0]);
            fix.setLongitude(Harness.LNG);
            // Each fix is stamped ten seconds later than the one before.
            fix.setElapsedRealtimeNanos(i * 10_000_000_000L);
            shadowOf(lm).simulateLocation(fix);
            String unit = units[i];
            double d = cases[i][1];
            // The unit must match exactly, and the number may be off by 1% plus 0.05, for example
            // up to 0.072 for 2.2239 km.
            assertTrue(unit + d, waitFor(() -> text(home, R.id.distanceUnits).equals(unit)
                    && Math.abs(Double.parseDouble(text(home, R.id.flyDistanceValue).split(" ")[0]) - d) <= d / 100 + .05, 3000));
        }
    }
}
