/*
 * Common base for tests that run HomeActivity against a SimDrone over TCP. setUp resets the
 * activity's static flags and the TelemetryData singleton, starts the sim before the activity is
 * created, and keeps the activity and its DroidPlannerApp. tearDown disconnects and stops the sim.
 * link and takeOff are the usual first steps of a test, and flying needs them in that order.
 */
package com.calmevel.android.swellpro;

import static com.calmevel.android.swellpro.Harness.text;
import static com.calmevel.android.swellpro.Harness.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpross.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sim.SimDrone;

@RunWith(RobolectricTestRunner.class)
public abstract class HomeCase {
    SimDrone sim;
    HomeActivity home;
    DroidPlannerApp app;

    @Before
    public void setUp() throws Exception {
        // Static state outlives a single activity, so it is reset for each test to start from the
        // same values.
        HomeActivity.canLaunch = true;
        HomeActivity.unlocked = false;
        HomeActivity.lastBaseMode = 0;
        TelemetryData t = TelemetryData.getInstance();
        t.setAltitude(0);
        t.setClimbRate(0);
        t.setSpeed(0);
        t.setSatelliteCount(0);
        t.setConvertedLatitude(0);
        t.setConvertedLongitude(0);
        sim = Harness.drone("TCP");
        home = Robolectric.setupActivity(HomeActivity.class);
        app = (DroidPlannerApp) home.getApplication();
    }

    @After
    public void tearDown() {
        // Only toggles when connected, since the call flips the state.
        if (app.drone.mavClient.isConnected()) app.drone.mavClient.toggleConnectionState();
        sim.stop();
    }

    void tap(int id) {
        home.findViewById(id).performClick();
    }

    boolean shows(int id, int res) {
        return text(home, id).equals(home.getString(res));
    }

    void link() {
        tap(R.id.bt_bluetooth);
        // The link button starts connecting; success shows as the connected text on bt_wifi.
        assertTrue(waitFor(() -> shows(R.id.bt_wifi, R.string.connected), 5000));
    }

    void takeOff() {
        // The broadcast is expected to arm the sim. The up button is tapped only after the sim
        // reports armed, and then the shown altitude must reach 50.0.
        home.sendBroadcast(new Intent("jiyi_unlock_action"));
        assertTrue(waitFor(sim::isArmed, 3000));
        tap(R.id.tv_up);
        assertTrue(waitFor(() -> text(home, R.id.altitudeValue).equals("50.0"), 6000));
    }
}
