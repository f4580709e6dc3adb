/*
 * Bundles the Google Maps objects that belong to one mission point: a marker, a polyline, a button
 * and an integer index. It has no logic of its own. Whoever creates it fills the fields through
 * the setters and reads the marker, polyline and index back.
 */
package com.calmevel.android.swellpro.model;

import android.widget.Button;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class MissionPoint {
    private Marker marker;
    private Polyline polyline;
    private Button button;
    private int index;

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
