// Stand-in for Google Maps' Marker, with the app's obfuscated names: a point on its map's marker list.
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

    // remove
    public void a() {
        map.remove(this);
    }

    // rotation
    public void a(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public void a(boolean flag) {}

    // anchor
    public void a(float u, float v) {}

    // info-window anchor
    public void b(float u, float v) {}

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
