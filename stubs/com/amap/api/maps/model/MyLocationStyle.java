// Stand-in for the AMap SDK's MyLocationStyle: nothing is drawn, so only the read-back values are kept.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private long interval = 2000;

    public MyLocationStyle strokeColor(int color) { return this; }

    public MyLocationStyle radiusFillColor(int color) { return this; }

    public MyLocationStyle anchor(float u, float v) { return this; }

    public MyLocationStyle myLocationType(int type) { return this; }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public MyLocationStyle strokeWidth(float width) { return this; }
}
