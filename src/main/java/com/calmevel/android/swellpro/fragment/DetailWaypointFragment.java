package com.calmevel.android.swellpro.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calmevel.android.swellpro.util.RangeTextWatcher;
import com.calmevel.android.swellpross.R;

import org.droidplanner.core.mission.MissionItem;
import org.droidplanner.core.mission.items.Waypoint;

public class DetailWaypointFragment extends Fragment {

    interface Setter {
        void set(double value);
    }

    private Waypoint waypoint;

    public DetailWaypointFragment() {
    }

    public DetailWaypointFragment(MissionItem item) {
        waypoint = (Waypoint) item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_waypoint, container, false);
        bind(view, R.id.et_altitude, String.valueOf(waypoint.getAltitude()), 0, 500, waypoint::setAltitude);
        bind(view, R.id.et_hold_time, String.valueOf(waypoint.getHoldTime()), 0, 3600, waypoint::setHoldTime);
        return view;
    }

    // Shows text in the field, keeps it valid and writes each number within [min, max] into the item.
    static void bind(View view, int id, String text, final int min, final int max, final Setter setter) {
        EditText field = view.findViewById(id);
        field.setText(text);
        field.addTextChangedListener(new RangeTextWatcher(field, min, max));
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    double value = Double.parseDouble(s.toString());
                    if (value >= min && value <= max) setter.set(value);
                } catch (NumberFormatException e) {
                }
            }
        });
    }
}
