/*
 * Tests HomeActivity on its map of AMap type under Robolectric: the map, camera and permission
 * requests on opening, adding, dragging and removing route points, joystick overrides sent to a
 * simulated drone, and the centring buttons and sliding panel. points keeps index 0 as the drone's
 * converted position and index n as the n-th point tapped; label() and lines() use it to describe
 * the polylines by their end indices. Location permission is granted before the screen is built in
 * setUp.
 */
package com.calmevel.android.swellpro.activity;

import static android.Manifest.permission.*;
import static android.view.MotionEvent.*;
import static com.calmevel.android.swellpro.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.calmevel.android.swellpro.CoordTransform;
import com.calmevel.android.swellpro.TelemetryData;
import com.calmevel.android.swellpross.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import sim.SimDrone;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final List<LatLng> points = new ArrayList<>();
    private ActivityController<HomeActivity> screen;
    private HomeActivity home;
    private MapView view;
    private AMap map;
    private SimDrone sim;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // The drone's converted position is set before the screen is built, so it is drawn at once
        // as marker 0.
        TelemetryData.getInstance().setConvertedLatitude(LAT);
        TelemetryData.getInstance().setConvertedLongitude(LNG);
        points.add(new LatLng(LAT, LNG));
        screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
        view = home.findViewById(R.id.map);
        map = view.getMap();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        if (sim != null) sim.stop();
    }

    private void click(int... ids) {
        for (int id : ids) home.findViewById(id).performClick();
    }

    private void add(int x, int y) {
        // The expected position is taken from the projection before the tap, so label() can later
        // match a marker exactly.
        points.add(map.getProjection().fromScreenLocation(new Point(x, y)));
        tap(view, x, y);
    }

    private String label(LatLng p) {
        for (int i = 0; i < points.size(); i++)
            if (points.get(i).latitude == p.latitude && points.get(i).longitude == p.longitude) return "" + i;
        return "?";
    }

    // Each line as its two ends (0 the drone, n the n-th tapped point), sorted.
    private String lines() {
        TreeSet<String> s = new TreeSet<>();
        // The sorted set makes the result independent of the order of the lines; for example, a
        // line from the drone to point 1 gives "01".
        for (Polyline l : map.getPolylines()) s.add(label(l.getPoints().get(0)) + label(l.getPoints().get(1)));
        return String.join(",", s);
    }

    private String buttons() {
        ViewGroup bar = home.findViewById(R.id.ll_airpoint);
        String s = "";
        for (int i = 0; i < bar.getChildCount(); i++) s += ((TextView) bar.getChildAt(i)).getText();
        return s;
    }

    private void centredOn(double lat, double lng) {
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(lng, map.getCameraPosition().target.longitude, 1e-9);
    }

    // Where the panel's latest slide ends, in percent of its width.
    private float slideEnd() {
        Animation a = home.findViewById(R.id.fly_status).getAnimation();
        // The panel is measured as 100 wide, so the end translation in pixels equals percent.
        a.initialize(100, 10, 100, 10);
        Transformation t = new Transformation();
        a.getTransformation(0, t);
        // The animation starts at time 0 and is read at 1000, which the test treats as its end.
        a.getTransformation(1000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return m[Matrix.MTRANS_X];
    }

    @Test
    public void opensWithMapAndAsksMissingPermissions() {
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(17, map.getCameraPosition().zoom, 0);
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals("0", label(map.getMapScreenMarkers().get(0).getPosition()));
        // Location was granted in setUp, so only the two storage permissions are still asked for.
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tapsDragsAndRemovesPoints() {
        add(60, 60);
        // Outside route mode a tap adds no marker, so the expected point is removed again and
        // numbering starts from 1.
        assertEquals(1, map.getMapScreenMarkers().size());
        points.remove(1);
        click(R.id.bt_airline_plan, R.id.tv_add);
        add(60, 60);
        add(160, 100);
        add(260, 60);
        assertEquals(4, map.getMapScreenMarkers().size());
        assertEquals("123", buttons());
        assertEquals("01,12,23", lines());
        touch(view, ACTION_DOWN, 160, 100);
        touch(view, ACTION_MOVE, 160, 200);
        touch(view, ACTION_UP, 160, 200);
        points.set(2, map.getProjection().fromScreenLocation(new Point(160, 200)));
        assertEquals("01,12,23", lines());
        click(R.id.tv_remove);
        ((ViewGroup) home.findViewById(R.id.ll_airpoint)).getChildAt(1).performClick();
        // Removing point 2 joins its neighbours (1-3), and removing point 1 then joins the drone
        // to 3.
        assertEquals("13", buttons());
        assertEquals("01,13", lines());
        ((ViewGroup) home.findViewById(R.id.ll_airpoint)).getChildAt(0).performClick();
        assertEquals("3", buttons());
        assertEquals("03", lines());
        assertEquals(2, map.getMapScreenMarkers().size());
        click(R.id.tv_add);
        add(60, 300);
        // A new point is numbered 4, after the highest one used, so numbers are not reused after
        // removals.
        assertEquals("34", buttons());
        assertEquals("03,34", lines());
    }

    @Test
    public void joysticksSendOverrides() throws Exception {
        sim = drone("TCP");
        click(R.id.bt_bluetooth);
        assertTrue(waitFor(() -> text(home, R.id.bt_wifi).equals(home.getString(R.string.connected)), 8000));
        click(R.id.tv_control);
        pass(100);
        View joy1 = home.findViewById(R.id.joy1), joy2 = home.findViewById(R.id.joy2);
        touch(joy1, ACTION_DOWN, joy1.getWidth(), joy1.getHeight() / 2f);
        // joy1 held at its right edge and mid-height moves the fourth channel from 1500 to 1600,
        // and releasing it returns 1500.
        assertTrue(waitFor(() -> Arrays.equals(new int[] {65535, 65535, 1500, 1600}, sim.getRcChannels()), 3000));
        touch(joy1, ACTION_UP, joy1.getWidth(), joy1.getHeight() / 2f);
        assertTrue(waitFor(() -> Arrays.equals(new int[] {65535, 65535, 1500, 1500}, sim.getRcChannels()), 3000));
        touch(home.findViewById(R.id.verticalSeekBar), ACTION_DOWN, 0, 0);
        touch(joy2, ACTION_DOWN, joy2.getWidth(), joy2.getHeight() / 2f);
        // With the throttle bar at its top, joy2 at its right edge moves the first channel by 300,
        // to 1800.
        assertTrue(waitFor(() -> Arrays.equals(new int[] {1800, 1500, 65535, 65535}, sim.getRcChannels()), 3000));
        click(R.id.joy_back);
        assertEquals(View.GONE, home.findViewById(R.id.joystick_layer).getVisibility());
        // Leaving joystick mode hides the layer and sends all-zero channels.
        assertTrue(waitFor(() -> Arrays.equals(new int[4], sim.getRcChannels()), 3000));
    }

    @Test
    public void controlsCentreCameraAndSlidePanel() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.55);
        fix.setLongitude(113.95);
        shadowOf(home.getSystemService(LocationManager.class)).simulateLocation(fix);
        pass(100);
        // The camera centres on the phone's fix after toGcj conversion, not on the raw fix.
        double[] phone = CoordTransform.toGcj(22.55, 113.95);
        centredOn(phone[0], phone[1]);
        click(R.id.iv_plane);
        centredOn(LAT, LNG);
        click(R.id.iv_person);
        centredOn(phone[0], phone[1]);
        click(R.id.bt_fly_data);
        // The data button slides the panel fully aside (100%), and the right-pan button slides it
        // back to 0.
        assertEquals(100, slideEnd(), 0.01);
        click(R.id.right_pan);
        assertEquals(0, slideEnd(), 0.01);
        click(R.id.bt_fly_data);
        assertEquals(100, slideEnd(), 0.01);
    }
}
