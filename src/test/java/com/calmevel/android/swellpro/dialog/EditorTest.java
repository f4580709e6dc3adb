package com.calmevel.android.swellpro.dialog;

import static com.calmevel.android.swellpro.Harness.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calmevel.android.swellpro.activity.HomeActivity;
import com.calmevel.android.swellpross.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private ActivityController<HomeActivity> screen;
    private HomeActivity home;

    @Before
    public void setUp() {
        home = (screen = Robolectric.buildActivity(HomeActivity.class).setup()).get();
        home.findViewById(R.id.bt_airline_plan).performClick();
        home.findViewById(R.id.tv_add).performClick();
        View map = home.findViewById(R.id.map);
        tap(map, 100, 100);
        tap(map, 200, 300);
    }

    private void open(int point) {
        ((ViewGroup) home.findViewById(R.id.ll_airpoint)).getChildAt(point).performClick();
        pass(100);
    }

    private String text(int id) {
        return ((TextView) inDialog(id)).getText().toString();
    }

    // Which type the editor shows: its label, the arrow to the other type, the details fragment's own field.
    private void shows(int label, int arrow, int field) {
        assertEquals(home.getString(label), text(R.id.tv_way));
        assertEquals(View.VISIBLE, inDialog(arrow).getVisibility());
        assertNotNull(inDialog(field));
    }

    @Test
    public void switchesTypeAndEditsItem() {
        open(1);
        assertEquals("2", text(R.id.tvPosition));
        shows(R.string.waypoint, R.id.iv_next_step, R.id.et_hold_time);
        ((Spinner) inDialog(R.id.spinnerWaypointType)).setSelection(1);
        pass(100);
        shows(R.string.circle, R.id.iv_last_step, R.id.et_radius);
        ((EditText) inDialog(R.id.et_altitude)).setText("40");
        ((EditText) inDialog(R.id.et_radius)).setText("25");
        inDialog(R.id.btnSaveAndBack).performClick();
        pass(100);
        open(1);
        shows(R.string.circle, R.id.iv_last_step, R.id.et_radius);
        assertEquals("25.0", text(R.id.et_radius));
        inDialog(R.id.iv_last_step).performClick();
        pass(100);
        shows(R.string.waypoint, R.id.iv_next_step, R.id.et_hold_time);
        assertNull(inDialog(R.id.et_radius));
        assertEquals("40.0", text(R.id.et_altitude));
        // back to a circle: its details are the new item's, and saved with it
        inDialog(R.id.iv_next_step).performClick();
        pass(100);
        ((EditText) inDialog(R.id.et_radius)).setText("30");
        inDialog(R.id.btnSaveAndBack).performClick();
        pass(100);
        open(1);
        assertEquals("30.0", text(R.id.et_radius));
        // re-created by the system, the screen closes the editor instead of crashing
        screen.recreate();
        pass(100);
        assertNull(screen.get().getFragmentManager().findFragmentByTag("EditorPointDialog"));
    }

    private String type(EditText field, String text, int at, String typed) {
        field.setText(text);
        field.getText().insert(at, typed);
        return field.getText().toString();
    }

    @Test
    public void fieldKeepsNumberValid() {
        open(0);
        EditText f = inDialog(R.id.et_altitude);
        assertEquals("5", type(f, "5", 0, "."));
        assertEquals("50.", type(f, "50", 2, "."));
        assertEquals("-5", type(f, "-5", 0, "-"));
        assertEquals("-5", type(f, "-5", 2, "-"));
        assertEquals("600", type(f, "600", 3, "."));
        assertEquals("-5", type(f, "-5", 2, "."));
        assertEquals("-", type(f, "-", 1, "."));
    }
}
