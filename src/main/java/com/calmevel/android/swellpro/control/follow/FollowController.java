package com.calmevel.android.swellpro.control.follow;

import android.content.Context;

import com.calmevel.android.swellpro.dronelocation.DroneLocationSender;
import com.calmevel.android.swellpro.location.AMapLocationProvider;
import com.calmevel.android.swellpro.location.LocationProvider;

import org.droidplanner.core.drone.Drone;
import org.droidplanner.core.drone.DroneInterfaces;

/**
 * Follow-me: each phone fix goes to the drone as a guided position.
 */
public class FollowController {
    private final LocationProvider provider;

    public FollowController(Context context, Drone drone, DroneInterfaces.Handler handler) {
        provider = new AMapLocationProvider(context, new DroneLocationSender(handler, drone));
    }

    public void start() {
        provider.start();
    }

    public void stop() {
        provider.stop();
    }
}
