// Stand-in for the AMap SDK's UiSettings: the on-map widgets and gestures it switches are not drawn here.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {}

    public void setMyLocationButtonEnabled(boolean enabled) {}

    public void setRotateGesturesEnabled(boolean enabled) {}
}
