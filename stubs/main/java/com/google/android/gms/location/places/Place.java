// Stand-in for Google Play services places (Google's server): one place of the shipped place list; one read
// from a PlaceBuffer is valid only until that buffer is released, and freeze() gives a copy that stays valid.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    final String id;
    final String country;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final PlaceBuffer buffer;

    Place(String id, String name, String address, String country, LatLng latLng) {
        this(id, name, address, country, latLng, null);
    }

    private Place(String id, String name, String address, String country, LatLng latLng, PlaceBuffer buffer) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.country = country;
        this.latLng = latLng;
        this.buffer = buffer;
    }

    /** This place as read from the buffer. */
    Place in(PlaceBuffer buffer) {
        return new Place(id, name, address, country, latLng, buffer);
    }

    public Place freeze() {
        return in(null);
    }

    private void check() {
        if (buffer != null && buffer.released) {
            throw new IllegalArgumentException("Buffer is closed.");
        }
    }

    public CharSequence getName() {
        check();
        return name;
    }

    public CharSequence getAddress() {
        check();
        return address;
    }

    public LatLng getLatLng() {
        check();
        return latLng;
    }
}
