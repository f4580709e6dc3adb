// Stand-in for Google Maps' MarkerOptions, with the app's obfuscated names.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) { return this; }

    // anchor
    public MarkerOptions a(float u, float v) { return this; }

    // draggable (the Google screen sets no drag listener)
    public MarkerOptions a(boolean draggable) { return this; }

    // flat
    public MarkerOptions b(boolean flat) { return this; }
}
