// Stand-in for the AMap location SDK's client options.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    long interval = 2000;

    // High accuracy (GPS, else network) is the only mode the stand-in has.
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { return this; }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
