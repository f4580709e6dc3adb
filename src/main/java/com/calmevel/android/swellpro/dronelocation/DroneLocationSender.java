/*
 * Turns each location fix it receives into a guided-mode target for the drone, keeping latitude
 * and longitude and sending it through MavLinkModes.setGuidedMode. Every fix is sent on its own,
 * with no filtering or state besides the drone.
 */
package com.calmevel.android.swellpro.dronelocation;

import android.location.Location;

import com.calmevel.android.swellpro.location.LocationCallback;

import org.droidplanner.core.MAVLink.MavLinkModes;
import org.droidplanner.core.drone.Drone;
import org.droidplanner.core.drone.DroneInterfaces;
import org.droidplanner.core.geo.Coord2D;
import org.droidplanner.core.geo.Coord3D;
import org.droidplanner.core.units.Length;

public class DroneLocationSender implements LocationCallback {

    private Drone drone;

    public DroneLocationSender(DroneInterfaces.Handler handler,
                               Drone drone) {
        this.drone = drone;
    }

    public void reset() {
    }

    @Override
    public void onLocation(Location location) {

        Coord2D point = new Coord2D(location.getLatitude(), location.getLongitude());

        // Altitude is fixed at 0 rather than taken from the fix.
        Length alt = new Length(0.0);
        Coord3D coord = new Coord3D(point, alt);
        MavLinkModes.setGuidedMode(drone, coord);
    }
}
