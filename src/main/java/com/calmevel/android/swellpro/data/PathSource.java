package com.calmevel.android.swellpro.data;

import android.content.Context;

import org.droidplanner.core.drone.DroneInterfaces;

/**
 * The source Drone is built with; the model reads nothing from it.
 */
public class PathSource implements DroneInterfaces.DataSource {

    public PathSource(Context context) {
    }
}
