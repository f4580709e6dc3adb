/*
 * Drives the home screen against the simulated drone and checks the commands it sends. It covers
 * mode buttons, take-off, the two joysticks with the seekbar that scales them, and flying to a
 * tapped map point. Each test links first, then acts through taps and synthetic touches and polls
 * the sim's mode, RC channels or guided target. The helpers here wrap Harness calls with 3-second
 * waits.
 */
package com.calmevel.android.swellpro;

import static com.calmevel.android.swellpro.Harness.text;
import static com.calmevel.android.swellpro.Harness.waitFor;
import static org.junit.Assert.*;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.calmevel.android.swellpross.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import io.dronefleet.mavlink.common.MissionItem;
import io.dronefleet.mavlink.common.SetMode;

public class CommandsTest extends HomeCase {
    /**
     * Taps a button and waits up to 3 s for the sim to report the given mode number.
     */
    void mode(int id, int mode) {
        tap(id);
        assertTrue(waitFor(() -> sim.getMode() == mode, 3000));
    }

    /**
     * Touches relative to the view's centre, so dx and dy of 0 hit the middle.
     */
    void touch(int id, int action, float dx, float dy) {
        View v = home.findViewById(id);
        Harness.touch(v, action, v.getWidth() / 2f + dx, v.getHeight() / 2f + dy);
    }

    /**
     * Compares all four RC channels; on failure the message shows what the sim last had.
     */
    void rc(int... want) {
        assertTrue(Arrays.toString(sim.getRcChannels()), waitFor(() -> Arrays.equals(want, sim.getRcChannels()), 3000));
    }

    @Test
    public void flightCommands() {
        link();
        mode(R.id.tv_back, 6);
        mode(R.id.tv_land, 9);
        takeOff();
        assertEquals(4, sim.getMode());
        assertEquals(50, sim.getAltitude(), 0);
        mode(R.id.tv_hang, 19);
    }

    @Test
    public void joysticks() {
        link();
        mode(R.id.tv_control, 4);
        Harness.pass(200);
        assertEquals(View.VISIBLE, home.findViewById(R.id.joystick_layer).getVisibility());
        // For a square pad a quarter of the width is half the pad radius, so the offset (r, -r/2)
        // reads as stick x 0.5 and y 0.25.
        float r = home.findViewById(R.id.joy1).getWidth() / 4f;
        // up is throttle (3) and pitch (2), sideways yaw (4) and roll (1)
        touch(R.id.joy1, MotionEvent.ACTION_DOWN, r, -r / 2);
        // Channels the touched stick does not drive read 65535. Here x 0.5 adds 50 to channel 4
        // and y 0.25 adds 25 to channel 3, both around 1500.
        rc(65535, 65535, 1525, 1550);
        touch(R.id.verticalSeekBar, MotionEvent.ACTION_DOWN, 0, 0);
        touch(R.id.joy1, MotionEvent.ACTION_MOVE, r, -r / 2);
        // With the seekbar at its middle, the same stick offset gives twice the change (25 becomes
        // 50, and 50 becomes 100).
        rc(65535, 65535, 1550, 1600);
        touch(R.id.verticalSeekBar, MotionEvent.ACTION_DOWN, 0, -1000);
        touch(R.id.joy1, MotionEvent.ACTION_MOVE, r, -r / 2);
        // A touch far above the seekbar clamps to its top, and the offsets grow to three times the
        // first (75 and 150).
        rc(65535, 65535, 1575, 1650);
        touch(R.id.joy2, MotionEvent.ACTION_MOVE, -r, r / 2);
        // The second stick at x -0.5, y -0.25 with the same gain gives channel 1 as 1500 - 150 and
        // channel 2 as 1500 - 75.
        rc(1350, 1425, 65535, 65535);
        mode(R.id.joy_chanal, 5);
        tap(R.id.joy_back);
        assertEquals(View.GONE, home.findViewById(R.id.joystick_layer).getVisibility());
    }

    LatLng tapMap() {
        MapView map = home.findViewById(R.id.map);
        // Taps a point 120 px right of and 90 px above the centre, and reads it back through the
        // map projection as the expected target.
        int x = map.getWidth() / 2 + 120, y = map.getHeight() / 2 - 90;
        Harness.tap(map, x, y);
        return map.getMap().getProjection().fromScreenLocation(new Point(x, y));
    }

    /**
     * Joins points as text with no separator between them, so whole point lists compare as single
     * strings.
     */
    String s(LatLng... p) {
        String r = "";
        for (LatLng l : p) r += l.latitude + "," + l.longitude;
        return r;
    }

    void target(LatLng tapped, double alt) {
        // The drone is expected to receive the tapped point run through toWgs, matching to 1e-5
        // degrees, with the altitude matching exactly.
        double[] gps = CoordTransform.toWgs(tapped.latitude, tapped.longitude);
        assertTrue(waitFor(() -> sim.getGuidedTarget() != null, 3000));
        MissionItem t = sim.getGuidedTarget();
        assertEquals(gps[0], t.x(), 1e-5);
        assertEquals(gps[1], t.y(), 1e-5);
        assertEquals(alt, t.z(), 0);
    }

    @Test
    public void guidedFlight() {
        link();
        takeOff();
        tap(R.id.iv_plane);
        mode(R.id.tv_hang, 19);
        mode(R.id.tv_guide, 4);
        assertTrue(waitFor(app.drone.guided::isGuidedMode, 3000));
        LatLng tapped = tapMap();
        target(tapped, 50);
        AMap map = ((MapView) home.findViewById(R.id.map)).getMap();
        TelemetryData d = TelemetryData.getInstance();
        // Marker 1 sits at the tapped point, and the first polyline runs from the drone's
        // converted position to it.
        assertEquals(s(tapped), s(map.getMapScreenMarkers().get(1).getPosition()));
        assertEquals(d.getConvertedLatitude() + "," + d.getConvertedLongitude() + s(tapped), s(map.getPolylines().get(0).getPoints().toArray(new LatLng[0])));
        assertTrue(waitFor(() -> text(home, R.id.groundSpeedValue).equals("20.0"), 3000));
    }

    /**
     * Before take-off, guide and follow are refused with toasts and no SetMode is sent. Lifting a
     * stick resets only its own two channels to 1500, and leaving the joystick layer zeroes all
     * four. Guiding after a hover sends a target at altitude 0.
     */
    @Test
    public void rulesOfOverridesToastsAndGuidedSwitch() {
        link();
        tap(R.id.tv_guide);
        tap(R.id.tv_follow);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.toast_not_stop), ShadowToast.getTextOfLatestToast());
        Harness.pass(300);
        assertEquals(0, sim.getReceived(SetMode.class));
        mode(R.id.tv_control, 4);
        Harness.pass(200);
        // An offset of the full width clamps to the pad radius, so x is 1 and channel 4 moves by
        // 100 at the starting gain.
        touch(R.id.joy1, MotionEvent.ACTION_DOWN, home.findViewById(R.id.joy1).getWidth(), 0);
        rc(65535, 65535, 1500, 1600);
        touch(R.id.joy1, MotionEvent.ACTION_UP, 0, 0);
        rc(65535, 65535, 1500, 1500);
        touch(R.id.joy2, MotionEvent.ACTION_UP, 0, 0);
        rc(1500, 1500, 65535, 65535);
        tap(R.id.joy_back);
        rc(0, 0, 0, 0);
        mode(R.id.tv_hang, 19);
        assertTrue(waitFor(() -> !app.drone.guided.isGuidedMode(), 3000));
        tap(R.id.tv_guide);
        LatLng tapped = tapMap();
        target(tapped, 0);
        assertTrue(waitFor(() -> sim.getMode() == 4 && sim.getReceived(SetMode.class) == 4, 3000));
    }
}
