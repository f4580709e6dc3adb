// Stand-in for Google Maps' Marker: a point on its map's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> map;
    private LatLng position;
    private float rotation;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.position;
    }

    public void remove() {
        map.remove(this);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Draggable, anchor and info-window anchor are ignored here, unlike the library, which applies
     * them to the marker.
     */
    public void setDraggable(boolean draggable) {}

    public void setAnchor(float u, float v) {}

    public void setInfoWindowAnchor(float u, float v) {}

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
