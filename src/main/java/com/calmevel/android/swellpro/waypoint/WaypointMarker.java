/*
 * Bundles the AMap objects that belong to one waypoint: a marker, a polyline, a button and its
 * number. It has the same shape as MissionPoint but for the AMap SDK types, with nothing beyond
 * getters and setters.
 */
package com.calmevel.android.swellpro.waypoint;

import android.widget.Button;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class WaypointMarker {
    private Marker marker;
    private Polyline polyline;
    private Button button;
    private int number;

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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
