/*
 * Tests route upload and flight from HomeActivity against a simulated drone. link() waits for a
 * position and enters add-point mode, tapRoute() taps the map and returns each point converted to
 * WGS-84 as the drone should receive it, and send() uploads the route and waits for the progress
 * dialog to close. setUp first resets static HomeActivity flags and the shared TelemetryData,
 * which building a new activity does not reset.
 */
package com.calmevel.android.swellpro.activity;

import static com.calmevel.android.swellpro.Harness.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.calmevel.android.swellpro.CoordTransform;
import com.calmevel.android.swellpro.TelemetryData;
import com.calmevel.android.swellpross.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.dronefleet.mavlink.common.MissionCount;
import io.dronefleet.mavlink.common.MissionItem;
import io.dronefleet.mavlink.common.MissionSetCurrent;
import sim.SimDrone;

@RunWith(RobolectricTestRunner.class)
public class MissionTest {
    private final TelemetryData data = TelemetryData.getInstance();
    private SimDrone sim;
    private ActivityController<HomeActivity> screen;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        HomeActivity.canLaunch = true;
        HomeActivity.unlocked = false;
        HomeActivity.lastBaseMode = 0;
        // Sets the shared telemetry to known values, so the waits in link() and on reached
        // waypoints see only data from this test.
        data.setReachedWaypoint(-1);
        data.setConvertedLatitude(0);
        sim = drone("TCP");
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        sim.stop();
    }

    private void click(int... ids) {
        for (int id : ids) home.findViewById(id).performClick();
    }

    private void link() {
        click(R.id.bt_bluetooth);
        // setUp zeroed the converted latitude, so a positive value proves a position arrived over
        // this link.
        assertTrue(waitFor(() -> data.getConvertedLatitude() > 0, 8000));
        click(R.id.iv_plane, R.id.bt_airline_plan, R.id.tv_add);
    }

    // Taps the map at each (x, y); returns where the drone should fly (WGS-84).
    private double[][] tapRoute(int... xy) {
        MapView map = home.findViewById(R.id.map);
        // xy holds x, y pairs, so it must have an even length; for example, four numbers give two
        // points.
        double[][] wgs = new double[xy.length / 2][];
        for (int k = 0; k < xy.length; k += 2) {
            LatLng p = map.getMap().getProjection().fromScreenLocation(new Point(xy[k], xy[k + 1]));
            // The projection gives map coordinates, and these are turned into WGS-84 so they
            // compare directly with the uploaded items.
            wgs[k / 2] = CoordTransform.toWgs(p.latitude, p.longitude);
            tap(map, xy[k], xy[k + 1]);
        }
        return wgs;
    }

    private static void check(MissionItem item, int command, double[] at, double alt, double radius) {
        assertEquals(command, item.command().value());
        // A tolerance of 1e-5 degrees applies to the position, while altitude and radius must
        // match to 1e-3.
        assertEquals(at[0], item.x(), 1e-5);
        assertEquals(at[1], item.y(), 1e-5);
        assertEquals(alt, item.z(), 1e-3);
        assertEquals(radius, item.param3(), 1e-3);
    }

    private Dialog send() {
        click(R.id.tv_send);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be shown at once and closed within six seconds, and the success
        // toast is then expected.
        assertTrue(progress.isShowing());
        assertTrue(waitFor(() -> !progress.isShowing(), 6000));
        assertEquals(home.getString(R.string.points_send_successes), ShadowToast.getTextOfLatestToast());
        return progress;
    }

    @Test
    public void uploadsTappedAndEditedItems() {
        link();
        double[][] wgs = tapRoute(200, 235, 160, 150);
        // point 1 dragged elsewhere is flown to there
        MapView map = home.findViewById(R.id.map);
        touch(map, MotionEvent.ACTION_DOWN, 200, 235);
        touch(map, MotionEvent.ACTION_MOVE, 230, 250);
        touch(map, MotionEvent.ACTION_UP, 230, 250);
        LatLng moved = map.getMap().getProjection().fromScreenLocation(new Point(230, 250));
        // The dragged point replaces the tapped one as the expected first item.
        wgs[0] = CoordTransform.toWgs(moved.latitude, moved.longitude);
        ((ViewGroup) home.findViewById(R.id.ll_airpoint)).getChildAt(1).performClick();
        pass(100);
        // Switches the second point to the next step type before setting its altitude and radius.
        inDialog(R.id.iv_next_step).performClick();
        pass(100);
        ((EditText) inDialog(R.id.et_altitude)).setText("40");
        ((EditText) inDialog(R.id.et_radius)).setText("25");
        inDialog(R.id.btnSaveAndBack).performClick();
        send();
        List<MissionItem> items = sim.getMission();
        assertEquals(2, items.size());
        // The untouched point uploads as command 16 at altitude 30 with radius 0, and the edited
        // one as command 18 at 40 with radius 25.
        check(items.get(0), 16, wgs[0], 30, 0);
        check(items.get(1), 18, wgs[1], 40, 25);
    }

    @Test
    public void sendEndsUnlinkedOrUnanswered() {
        click(R.id.tv_send);
        // Sending before linking only shows link_unable.
        assertEquals(home.getString(R.string.link_unable), ShadowToast.getTextOfLatestToast());
        link();
        sim.setSilent(true);
        send();
        // With the drone silent, send() still ends with the success toast after a single
        // MissionCount, so the count is sent once and not retried.
        assertEquals(1, sim.getReceived(MissionCount.class));
    }

    @Test
    public void executeFliesRouteAndResumesMidRoute() {
        link();
        home.sendBroadcast(new Intent("jiyi_unlock_action"));
        assertTrue(waitFor(sim::isArmed, 3000));
        // 11 points: the drone reports reaching #10 at the end
        tapRoute(200, 235, 220, 200, 222, 200, 224, 200, 226, 200, 228, 200, 230, 200, 232, 200, 234, 200, 236, 200, 238, 200);
        click(R.id.tv_execute);
        pass(300);
        // Executing before any upload leaves the mode at 4.
        assertEquals(4, sim.getMode());
        send();
        click(R.id.tv_execute);
        assertTrue(waitFor(() -> sim.getMode() == 3, 3000));
        assertTrue(waitFor(() -> data.getReachedWaypoint() == 0, 10000));
        // Restarting the screen after waypoint 0 is reached must send exactly one
        // MissionSetCurrent with current 1, which is the next point, and the mode returns to 3.
        screen.pause().stop().restart().resume();
        assertTrue(waitFor(() -> sim.getReceived(MissionSetCurrent.class) == 1, 3000));
        assertEquals(1, sim.getCurrent());
        assertTrue(waitFor(() -> sim.getMode() == 3, 3000));
        assertTrue(waitFor(() -> data.getReachedWaypoint() == 10, 15000));
        screen.pause().stop().restart().resume();
        pass(500);
        // Once the last waypoint is reached, a restart sends no further MissionSetCurrent.
        assertEquals(1, sim.getReceived(MissionSetCurrent.class));
    }
}
