// Stand-in for Google Maps' BitmapDescriptor: remembers what the icon was made from.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}
