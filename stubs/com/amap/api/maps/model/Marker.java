// Stand-in for the AMap SDK's Marker: a point on its map's marker list.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> map;
    private final boolean draggable;
    private LatLng position;
    private float rotateAngle;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        draggable = options.draggable;
        position = options.position;
    }

    public void remove() {
        map.remove(this);
    }

    public boolean isDraggable() {
        return draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setAnchor(float u, float v) {}

    public void setInfoWindowEnable(boolean enabled) {}
}
