/*
 * Lets the user edit one mission item in a dialog and switch it between waypoint and circle type,
 * then hands the result to HomeGoogleActivity.replaceWaypoint under the index it was opened with.
 * onCreateView inflates the view, selects the spinner entry matching the item's type and shows the
 * matching detail fragment through showDetail. The spinner and the two arrow images each convert
 * missionItem with MissionItemType.getNewItem and redraw through showDetail. missionItem is the
 * shared state: each conversion replaces it, and both the save button and onDismiss pass whatever
 * it holds at that moment.
 */
package com.calmevel.android.swellpro.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calmevel.android.swellpro.adapter.WaypointTypeAdapter;
import com.calmevel.android.swellpro.activity.HomeGoogleActivity;
import com.calmevel.android.swellpro.fragment.DetailCircleFragment;
import com.calmevel.android.swellpro.fragment.DetailWaypointFragment;
import com.calmevel.android.swellpross.R;

import org.droidplanner.core.mission.MissionItem;
import org.droidplanner.core.mission.MissionItemType;

@SuppressLint("NewApi")
public class EditorPointGoogleDialog extends DialogFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Button button;

    private View rootView;

    /**
     * Hold the detail fragment most recently built by showDetail; each switch overwrites the
     * matching field with a fresh instance.
     */
    private Fragment waypointFragment;
    private Fragment circleFragment;
    /**
     * Replaced, not modified, on every type switch, so after a switch the object given to the
     * constructor is no longer the one passed to replaceWaypoint.
     */
    private MissionItem missionItem;

    private HomeGoogleActivity homeActivity;

    /** For the system re-creating a shown dialog; with no item to edit, it closes at once. */
    public EditorPointGoogleDialog() {
    }

    /**
     * pointIndex is the index passed to replaceWaypoint. pointNumber is only displayed in
     * tvPosition.
     */
    public EditorPointGoogleDialog(HomeGoogleActivity homeActivity, Button button, int pointIndex, MissionItem missionItem, int pointNumber) {
        this.pointIndex = pointIndex;
        this.missionItem = missionItem;
        this.button = button;
        this.homeActivity = homeActivity;
        this.position = pointNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // A null item leaves nothing to edit, and onCreateView reads its type, so dismissal is
        // requested here before a view is built from it.
        if (missionItem == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // An inflated view is kept and reused if onCreateView runs again for this instance; the
        // lookups and listeners below are redone each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.editor_point_dialog, container, false);
        }

        wayText = rootView.findViewById(R.id.tv_way);
        lastStepView = rootView.findViewById(R.id.iv_last_step);
        nextStepView = rootView.findViewById(R.id.iv_next_step);

        lastStepView.setOnClickListener(this);
        nextStepView.setOnClickListener(this);

        TextView textView = rootView.findViewById(R.id.tvPosition);
        // Shows pointNumber, the display number, not pointIndex.
        textView.setText(String.valueOf(position));

        String[] types = getResources().getStringArray(R.array.WaypointType);
        adapter = new WaypointTypeAdapter(this.getActivity(),
                android.R.layout.simple_list_item_1, types);
        typeSpinner = rootView.findViewById(R.id.spinnerWaypointType);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(this);
        // Index 0 of the WaypointType array stands for waypoint and 1 for circle, the same order
        // onItemSelected uses; an item of another type leaves the spinner at its default entry.
        if (missionItem.getType().equals(MissionItemType.WAYPOINT)) {
            typeSpinner.setSelection(0);
        } else if (missionItem.getType().equals(MissionItemType.CIRCLE)) {
            typeSpinner.setSelection(1);
        }

        saveButton = rootView.findViewById(R.id.btnSaveAndBack);
        saveButton.setOnClickListener(this);
        // Must come after the arrows and label are looked up, because showDetail sets their
        // visibility and text.
        showDetail(missionItem);
        return rootView;
    }

    /**
     * Set only by the constructor and passed unchanged to replaceWaypoint.
     */
    private int pointIndex;
    private Button saveButton;
    private WaypointTypeAdapter adapter;
    private Spinner typeSpinner;
    private ImageView lastStepView;
    private ImageView nextStepView;
    private TextView wayText;
    /**
     * The number shown in tvPosition, unrelated to the position parameter of onItemSelected.
     */
    private int position;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including a cancel by back press or outside touch since the
        // dialog is cancelable, so the current item is handed over even without pressing save.
        homeActivity.replaceWaypoint(pointIndex, missionItem);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveAndBack:
                // dismiss then leads to onDismiss, which calls replaceWaypoint a second time with
                // the same index and item.
                homeActivity.replaceWaypoint(pointIndex, missionItem);
                dismiss();
                break;

            // The left arrow converts to a waypoint; it is visible only while a circle is shown,
            // and the type check makes a repeated tap do nothing.
            case R.id.iv_last_step:
                try {
                    MissionItemType type = MissionItemType.WAYPOINT;
                    if (missionItem.getType() != type) {
                        // getNewItem builds a new item of the target type from the current one; on
                        // IllegalArgumentException the old item and its detail view are left as
                        // they were.
                        missionItem = type.getNewItem(missionItem);
                        showDetail(missionItem);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
            // The right arrow does the reverse, converting the item to a circle.
            case R.id.iv_next_step:
                try {
                    MissionItemType type = MissionItemType.CIRCLE;
                    if (missionItem.getType() != type) {
                        missionItem = type.getNewItem(missionItem);
                        showDetail(missionItem);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A detail fragment is built anew for the item shown at each switch. Only the arrow toward the
     * other type is shown.
     */
    private void showDetail(MissionItem item) {
        // Every type other than waypoint takes the circle branch.
        if (item.getType() == MissionItemType.WAYPOINT) {
            waypointFragment = new DetailWaypointFragment(item);
            // replace swaps out the detail fragment currently in detailLayout; commit schedules
            // the transaction, so the new fragment shows once it runs.
            getChildFragmentManager().beginTransaction().replace(R.id.detailLayout, waypointFragment)
                    .commit();
            lastStepView.setVisibility(View.GONE);
            nextStepView.setVisibility(View.VISIBLE);
            wayText.setText(getString(R.string.waypoint));
        } else {
            circleFragment = new DetailCircleFragment(item);
            getChildFragmentManager().beginTransaction().replace(R.id.detailLayout, circleFragment).commit();
            lastStepView.setVisibility(View.VISIBLE);
            nextStepView.setVisibility(View.GONE);
            wayText.setText(getString(R.string.circle));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Position 0 maps to waypoint and 1 to circle, matching the initial selection made in
        // onCreateView.
        MissionItemType type = null;
        if (position == 0) {
            type = MissionItemType.WAYPOINT;
        } else if (position == 1) {
            type = MissionItemType.CIRCLE;
        }

        try {
            // Also reached after the initial setSelection; the type then already matches and
            // nothing is rebuilt. Example: opening a waypoint item selects position 0, type
            // becomes WAYPOINT, equal to the item's type, so no conversion happens.
            if (missionItem.getType() != type) {
                missionItem = type.getNewItem(missionItem);
                showDetail(missionItem);
            }
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
