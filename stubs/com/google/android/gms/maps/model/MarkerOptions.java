// Stand-in for Google Maps' MarkerOptions.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Only position is kept; these other options are ignored here.
     */
    public MarkerOptions icon(BitmapDescriptor icon) { return this; }

    public MarkerOptions anchor(float u, float v) { return this; }

    // the Google screen sets no drag listener
    public MarkerOptions draggable(boolean draggable) { return this; }

    public MarkerOptions flat(boolean flat) { return this; }
}
