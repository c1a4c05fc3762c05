// Stand-in for Google Play services places (Google's server): one place of the shipped place list.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    final String id;
    final String country;
    private final String name;
    private final String address;
    private final LatLng latLng;

    Place(String id, String name, String address, String country, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.country = country;
        this.latLng = latLng;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
