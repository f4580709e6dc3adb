// Stand-in for the AMap SDK's BitmapDescriptor: remembers what the icon was made from.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}
