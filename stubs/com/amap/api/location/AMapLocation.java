// Stand-in for the AMap location SDK's fix: an android.location.Location with an error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    AMapLocation(Location fix) {
        super(fix);
    }

    // The stand-in only makes fixes that succeeded.
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
