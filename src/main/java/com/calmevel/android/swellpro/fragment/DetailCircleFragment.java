package com.calmevel.android.swellpro.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmevel.android.swellpross.R;

import org.droidplanner.core.mission.MissionItem;
import org.droidplanner.core.mission.items.Circle;

public class DetailCircleFragment extends Fragment {
    private Circle circle;

    public DetailCircleFragment() {
    }

    public DetailCircleFragment(MissionItem item) {
        circle = (Circle) item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_circle, container, false);
        DetailWaypointFragment.bind(view, R.id.et_altitude, String.valueOf(circle.getAltitude()), 0, 500, circle::setAltitude);
        DetailWaypointFragment.bind(view, R.id.et_radius, String.valueOf(circle.getRadius()), 0, 1000, circle::setRadius);
        DetailWaypointFragment.bind(view, R.id.et_turns, String.valueOf(circle.getTurns()), 0, 100, v -> circle.setTurns((int) v));
        return view;
    }
}
