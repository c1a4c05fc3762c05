// Stand-in for Mapbox Android (map renderer): a geographic point in degrees.
package com.mapbox.mapboxsdk.geometry;

/**
 * No equals override: compared by identity, unlike Mapbox's LatLng.
 */
public class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
