package com.calmevel.android.swellpro.dronelocation;

import android.location.Location;

import com.calmevel.android.swellpro.location.LocationCallback;

import org.droidplanner.core.MAVLink.e;
import org.droidplanner.core.drone.DroneInterfaces;
import org.droidplanner.core.drone.a_2;

/**
 * Forwards each phone location fix to the drone handed in at construction.
 */
public class DroneLocationSender implements LocationCallback {

    private a_2 drone;

    public DroneLocationSender(DroneInterfaces.b eventListener,
                               a_2 drone) {
        this.drone = drone;
    }

    public void reset() {
    }

    @Override
    public void onLocation(Location location) {

        org.droidplanner.core.b.a.a point = new org.droidplanner.core.b.a.a(location.getLatitude(), location.getLongitude());

        // Only latitude and longitude are taken from the fix. Altitude is always passed as 0.0.
        org.droidplanner.core.b.c.a alt = new org.droidplanner.core.b.c.a(0.0);
        org.droidplanner.core.b.a.b coord = new org.droidplanner.core.b.a.b(point, alt);
        e.a(drone, coord);
    }
}
