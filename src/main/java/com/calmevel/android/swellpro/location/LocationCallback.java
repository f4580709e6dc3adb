/*
 * Receives location fixes pushed by a provider, one call per fix.
 */
package com.calmevel.android.swellpro.location;

import android.location.Location;

public interface LocationCallback {
    public void onLocation(Location location);
}
