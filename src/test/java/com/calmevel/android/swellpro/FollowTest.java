/*
 * Checks follow mode and the location provider's coordinate handling, with fixes injected through
 * the LocationManager shadow. The follow test takes off, hovers and starts follow. Each phone fix
 * must then become the guided target at altitude 50 until a second hover stops it. The locale test
 * starts an AMapLocationProvider under four locales and checks which of them get toGcj applied.
 */
package com.calmevel.android.swellpro;

import static com.calmevel.android.swellpro.Harness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.calmevel.android.swellpro.location.AMapLocationProvider;
import com.calmevel.android.swellpross.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.dronefleet.mavlink.common.MissionItem;

public class FollowTest extends HomeCase {
    /**
     * Each fix is stamped with n times 10 s of elapsed realtime, so later fixes are strictly
     * newer.
     */
    void fix(double lat, double lng, int n) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setElapsedRealtimeNanos(n * 10_000_000_000L);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void followSendsPhoneFixesAtGuidedAltitude() {
        link();
        takeOff();
        tap(R.id.tv_hang);
        tap(R.id.tv_follow);
        for (int n = 1; n < 3; n++) {
            // Sends fixes 22.551 and 22.552; each must show up as the target's x before the next
            // is sent.
            double lat = 22.55 + n / 1000.0;
            fix(lat, 113.95, n);
            assertTrue(waitFor(() -> sim.getGuidedTarget() != null && Math.abs(sim.getGuidedTarget().x() - lat) < 1e-5, 3000));
            MissionItem t = sim.getGuidedTarget();
            assertEquals(113.95, t.y(), 1e-5);
            assertEquals(50, t.z(), 0);
        }
        // hovering ends following: later fixes are not flown to
        tap(R.id.tv_hang);
        fix(22.56, 113.95, 3);
        Harness.pass(1500);
        // The target is still the last fix taken while following, not 22.56.
        assertEquals(22.552, sim.getGuidedTarget().x(), 1e-5);
    }

    @Test
    public void locale() {
        String[] qualifiers = {"en-rUS", "zh-rTW", "zh-rCN", "zh-rHK"};
        for (int n = 0; n < 4; n++) {
            RuntimeEnvironment.setQualifiers(qualifiers[n]);
            Location[] got = new Location[1];
            AMapLocationProvider p = new AMapLocationProvider(home.getApplication(), l -> got[0] = l);
            p.start();
            double lat = 30 + n;
            // Fix number n + 1 keeps each fix newer than the previous one in the loop.
            fix(lat, 110, n + 1);
            assertTrue(waitFor(() -> got[0] != null, 2000));
            // en-rUS and zh-rTW expect the toGcj output, while zh-rCN and zh-rHK expect the raw
            // fix.
            double[] want = n < 2 ? CoordTransform.toGcj(lat, 110) : new double[]{lat, 110};
            assertEquals(qualifiers[n], want[0], got[0].getLatitude(), 1e-7);
            assertEquals(want[1], got[0].getLongitude(), 1e-7);
            p.stop();
        }
    }
}
