/*
 * Holds the latest vehicle telemetry in one process-wide instance. DroidPlannerApp writes
 * attitude, speed, altitude, GPS, battery and waypoint values through the setters, and readers use
 * the getters on the object from getInstance. Each field keeps only the most recent value and is
 * overwritten by the next update.
 */
package com.calmevel.android.swellpro;

public class TelemetryData {

    private static TelemetryData instance = null;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setSpeed(float groundSpeed) {
        this.groundSpeed = groundSpeed;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setClimbRate(float climbRate) {
        this.climbRate = climbRate;
    }

    public void setReachedWaypoint(int reachedWaypoint) {
        this.reachedWaypoint = reachedWaypoint;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setRoll(double roll) {
        this.roll = roll;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }


    public double getRoll() {

        return roll;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getPitch() {
        return pitch;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public double getYaw() {
        return yaw;
    }

    public void setBatteryVoltage(double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    /**
     * Map-system coordinates. They equal the raw GPS values when the conversion failed, and stay 0
     * before any GPS message.
     */
    public double getConvertedLatitude() {
        return convertedLatitude;
    }

    public void setConvertedLatitude(double convertedLatitude) {
        this.convertedLatitude = convertedLatitude;
    }

    public double getConvertedLongitude() {
        return convertedLongitude;
    }

    public void setConvertedLongitude(double convertedLongitude) {
        this.convertedLongitude = convertedLongitude;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public float getGroundSpeed() {
        return groundSpeed;
    }

    public float getClimbRate() {
        return climbRate;
    }

    public float getAltitude() {
        return altitude;
    }

    public int getReachedWaypoint() {
        return reachedWaypoint;
    }

    /**
     * Battery voltage starts at -1 before any reading. Latitude and longitude default to 0 until
     * the first successful GPS update.
     */
    private double batteryVoltage = -1, latitude,longitude;
    private int satelliteCount = 0;
    private double convertedLatitude = 0,convertedLongitude = 0;
    private float groundSpeed = 0, climbRate = 0, altitude = 0,airSpeed = 0;
    /**
     * -1 until a "Reached Command" status text arrives; after that, it holds the number parsed
     * from that text.
     */
    private int reachedWaypoint=-1;
    private TelemetryData() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * private constructor means no other copy can exist.
     */
    public static TelemetryData getInstance() {
        if(instance==null) {
            instance = new TelemetryData();
                
            }
        return instance;
    }

    /**
     * Attitude angles in degrees as converted by the receiver; they stay 0 until the first
     * ATTITUDE message.
     */
    private double roll = 0, pitch = 0, yaw = 0;
}
