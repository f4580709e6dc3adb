/*
 * Starts and stops location monitoring, as AMapLocationProvider implements it.
 */
package com.calmevel.android.swellpro.location;

public interface LocationProvider {

    public void start();

    public void stop();
}
