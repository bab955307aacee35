// Stand-in for the Baidu Location SDK (com.baidu.location, not served): one location fix.
package com.baidu.location;

public class BDLocation {

    /**
     * Never assigned, so every getter always returns 0 or null, unlike the SDK's BDLocation, which
     * carries the values of a real fix.
     */
    private double latitude;
    private double longitude;
    private float radius;
    private float direction;
    private String city;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
