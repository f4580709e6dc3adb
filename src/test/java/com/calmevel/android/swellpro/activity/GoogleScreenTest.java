/*
 * Exercises HomeGoogleActivity on a Google map under Robolectric. It covers the
 * location-permission dialogs, where the phone's fix and the drone are drawn, guided taps,
 * throttle scaling of the sticks, and building, trimming, editing and uploading a route to a
 * simulated drone. open() builds the screen and captures the map, link() adds the drone and
 * centres on it, and tap() turns a LatLng into a touch on the map view. setUp and tearDown reset
 * the shared telemetry, the static takeoff flag and the link, so tests do not see each other's
 * state.
 */
package com.calmevel.android.swellpro.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.calmevel.android.swellpro.Harness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calmevel.android.swellpro.DroidPlannerApp;
import com.calmevel.android.swellpro.Harness;
import com.calmevel.android.swellpro.TelemetryData;
import com.calmevel.android.swellpro.util.PermissionUtils;
import com.calmevel.android.swellpross.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import io.dronefleet.mavlink.common.MissionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import sim.SimDrone;

@RunWith(RobolectricTestRunner.class)
public class GoogleScreenTest {
    private DroidPlannerApp app;
    private SimDrone sim;
    private ActivityController<HomeGoogleActivity> ac;
    private HomeGoogleActivity act;
    private GoogleMap map;

    @Before
    public void setUp() {
        app = (DroidPlannerApp) RuntimeEnvironment.getApplication();
        // TelemetryData is one shared instance, so the position left by an earlier test is cleared
        // here.
        TelemetryData.getInstance().setLatitude(0);
        TelemetryData.getInstance().setLongitude(0);
        HomeGoogleActivity.takeoffAllowed = true;
    }

    @After
    public void tearDown() {
        // Closes a link left open by the test so the next one starts unlinked.
        if (app.drone.mavClient.isConnected()) app.drone.mavClient.toggleConnectionState();
        if (sim != null) sim.stop();
    }

    private HomeGoogleActivity open() {
        act = (ac = Robolectric.buildActivity(HomeGoogleActivity.class).setup()).get();
        SupportMapFragment f = (SupportMapFragment) act.getSupportFragmentManager().findFragmentById(R.id.googlemap);
        // The map arrives through a callback, so map stays null until the main looper is idled on
        // the next line.
        f.getMapAsync(m -> map = m);
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private void link() throws Exception {
        sim = Harness.drone("TCP");
        open().findViewById(R.id.bt_bluetooth).performClick();
        // The first marker appears once the drone's position has arrived, which proves the link
        // carries telemetry; the plane button then centres the camera on the drone.
        assertTrue(waitFor(() -> !map.getMarkers().isEmpty(), 8000));
        click(R.id.iv_plane);
    }

    private void click(int id) {
        act.findViewById(id).performClick();
    }

    private void tap(LatLng p) {
        // Projects the point to screen pixels and sends a down and then an up event 50 ms later at
        // the same spot, which the map handles as a tap.
        Point s = map.getProjection().toScreenLocation(p);
        View v = act.getSupportFragmentManager().findFragmentById(R.id.googlemap).getView();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, s.x, s.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, s.x, s.y, 0));
    }

    private static void near(LatLng p, double lat, double lng, double tol) {
        assertEquals(p.latitude, lat, tol);
        assertEquals(p.longitude, lng, tol);
    }

    private List<MissionItem> send() {
        click(R.id.tv_send);
        // The success toast is the only sign that the upload finished, so the mission is read from
        // the simulator only after it appears.
        assertTrue(waitFor(() -> ShadowToast.showedToast(act.getString(R.string.points_send_successes)), 8000));
        return sim.getMission();
    }

    @Test
    public void permissionPaths() {
        // The activity is created without the location permission, so it asks for it with request
        // code 1.
        HomeGoogleActivity first = Robolectric.buildActivity(HomeGoogleActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(first).getLastRequestedPermission().requestCode);
        // With the rationale flag set, open() shows the rationale dialog tagged "dialog" instead
        // of asking directly; its positive button then makes the request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        open();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        PermissionUtils.RationaleDialog r = (PermissionUtils.RationaleDialog) act.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) r.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, shadowOf(act).getLastRequestedPermission().requestedPermissions);
        assertFalse(act.isFinishing());
        // A denied dialog created with "finish" set to true must close the activity when it is
        // dismissed.
        PermissionUtils.PermissionDeniedDialog d = new PermissionUtils.PermissionDeniedDialog();
        Bundle b = new Bundle();
        b.putBoolean("finish", true);
        d.setArguments(b);
        d.show(act.getSupportFragmentManager(), "denied");
        shadowOf(Looper.getMainLooper()).idle();
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void phoneFixShownAndKept() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        open();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(22.5);
        l.setLongitude(113.9);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        // The marker and the camera sit exactly on the phone's fix with no coordinate change, and
        // the camera uses zoom 17.
        near(map.getMarkers().get(0).getPosition(), 22.5, 113.9, 1e-9);
        near(map.getCameraPosition().target, 22.5, 113.9, 1e-9);
        assertEquals(17f, map.getCameraPosition().zoom, 0);
        ac.pause().stop().destroy();
        // Reopened without permission, the camera still starts at the last fix, so the position
        // outlives the destroyed activity.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        open();
        near(map.getCameraPosition().target, 22.5, 113.9, 1e-5);
    }

    @Test
    public void planeAtRawGpsAndGuidedTap() throws Exception {
        link();
        // The drone marker is placed at the raw position with no coordinate conversion.
        near(map.getMarkers().get(0).getPosition(), Harness.LAT, Harness.LNG, 1e-6);
        near(map.getCameraPosition().target, Harness.LAT, Harness.LNG, 1e-6);
        click(R.id.tv_hang);
        // Hover and then guide must put the drone in guided mode before a map tap is sent as a
        // target.
        click(R.id.tv_guide);
        assertTrue(waitFor(() -> app.drone.guided.isGuidedMode(), 5000));
        LatLng p = new LatLng(Harness.LAT + 0.001, Harness.LNG);
        tap(p);
        assertTrue(waitFor(() -> sim.getGuidedTarget() != null, 3000));
        assertEquals(p.latitude, sim.getGuidedTarget().x(), 1e-4);
        // After the tap there are two markers (the drone and the target) joined by one line.
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void throttleBarScalesSticks() throws Exception {
        link();
        click(R.id.tv_control);
        Harness.pass(200);
        View joy = act.findViewById(R.id.joy2), bar = act.findViewById(R.id.verticalSeekBar);
        // The bar is pressed at the bottom, the middle and the top, and the stick is held a
        // quarter width right and an eighth height up from centre; the offsets grow as 50, 100 and
        // 150 for roll and 25, 50 and 75 for pitch, so the bar scales the deflection linearly.
        int[] roll = {1550, 1600, 1650}, pitch = {1525, 1550, 1575};
        for (int i = 0; i < 3; i++) {
            Harness.touch(bar, MotionEvent.ACTION_DOWN, 0, bar.getHeight() * (1 - i / 2f));
            Harness.touch(joy, MotionEvent.ACTION_MOVE, joy.getWidth() * 0.75f, joy.getHeight() * 0.375f);
            int[] want = {roll[i], pitch[i], 65535, 65535};
            assertTrue(Arrays.toString(sim.getRcChannels()), waitFor(() -> Arrays.equals(want, sim.getRcChannels()), 3000));
        }
    }

    @Test
    public void routeTapsRemoveAndUpload() throws Exception {
        link();
        click(R.id.bt_airline_plan);
        click(R.id.tv_add);
        for (int i = 1; i <= 3; i++) tap(new LatLng(Harness.LAT + 0.001 * i, Harness.LNG));
        ViewGroup bar = act.findViewById(R.id.ll_airpoint);
        // Three taps give buttons "1" to "3" and four markers, the drone's included.
        assertEquals("3", ((Button) bar.getChildAt(2)).getText());
        assertEquals(4, map.getMarkers().size());
        click(R.id.tv_remove);
        // Removes point 2, so the bar keeps buttons "1" and "3" and the second line now runs from
        // point 1 to point 3.
        bar.getChildAt(1).performClick();
        assertEquals(2, bar.getChildCount());
        assertEquals("3", ((Button) bar.getChildAt(1)).getText());
        Marker m1 = map.getMarkers().get(1), m3 = map.getMarkers().get(2);
        assertEquals(m3.getPosition(), map.getPolylines().get(1).getPoints().get(1));
        assertEquals(m1.getPosition(), map.getPolylines().get(1).getPoints().get(0));
        List<MissionItem> items = send();
        assertEquals(2, items.size());
        assertEquals(m3.getPosition().latitude, items.get(1).x(), 1e-4);
        // The uploaded second item is point 3 at altitude 30.
        assertEquals(30, items.get(1).z(), 1e-3);
    }

    @Test
    public void editorHandsItemBack() throws Exception {
        link();
        click(R.id.bt_airline_plan);
        click(R.id.tv_add);
        tap(new LatLng(Harness.LAT + 0.001, Harness.LNG));
        ViewGroup bar = act.findViewById(R.id.ll_airpoint);
        // Opens the editor for point 1 and idles the looper so the dialog fragment is added before
        // it is looked up.
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment d = (android.app.DialogFragment) act.getFragmentManager().findFragmentByTag("EditorPointDialog");
        // circle, waypoint, circle again: the details edited are the last item's
        for (int id : new int[] {R.id.iv_next_step, R.id.iv_last_step, R.id.iv_next_step}) {
            d.getView().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) d.getView().findViewById(R.id.et_radius)).setText("25");
        d.getView().findViewById(R.id.btnSaveAndBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MissionItem item = send().get(0);
        // The item comes back as command 18 with the radius of 25 in param3.
        assertEquals(18, item.command().value());
        assertEquals(25, item.param3(), 1e-3);
        // re-created by the system, the screen closes the editor instead of crashing
        bar.getChildAt(0).performClick();
        // The editor is open while the activity is recreated.
        ac.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ac.get().getFragmentManager().findFragmentByTag("EditorPointDialog"));
    }
}
