/*
 * Runs one smoke test that starts a simulated drone, builds the home screen, taps the link button
 * and waits, then prints each labelled view's text beside its name and stops the drone.
 */
package com.calmevel.android.swellpro;

import static com.calmevel.android.swellpro.Harness.text;

import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpross.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sim.SimDrone;

/**
 * The start: DroidPlannerApp and HomeActivity in Robolectric, the drone stand-in on 127.0.0.1, the
 * link icon tapped; prints what the main screen shows. Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        SimDrone sim = Harness.drone("TCP");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.bt_bluetooth).performClick();
        // Nothing is asserted after this fixed four-second wait, so the printout shows whatever
        // the views hold at that moment.
        Harness.pass(4000);
        int[] ids = {R.id.bt_wifi, R.id.satCounText, R.id.tv_lat, R.id.tv_lng, R.id.groundSpeedValue,
                R.id.climbRateValue, R.id.altitudeValue, R.id.tv_battery, R.id.rollValueText,
                R.id.pitchValueText, R.id.yawValueText};
        // Must match ids in order and length, because the loop indexes both arrays by the same i.
        String[] names = {"link", "satellites", "latitude", "longitude", "ground speed", "climb",
                "altitude", "battery", "roll", "pitch", "yaw"};
        for (int i = 0; i < ids.length; i++)
            System.out.println(names[i] + ": " + text(home, ids[i]));
        sim.stop();
    }
}
