package com.calmevel.android.swellpro.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class WaypointTypeAdapter extends ArrayAdapter<String> {

    public WaypointTypeAdapter(Context context, int resource, String[] types) {
        super(context, resource, types);
    }
}
