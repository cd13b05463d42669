// Stand-in for the Baidu location SDK class com.baidu.location.BDLocation: one location fix
// (latitude, longitude, accuracy radius, heading).
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;

    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** No compass stands behind this stand-in, so the heading is always 0 degrees. */
    public float getDirection() {
        return 0f;
    }
}
