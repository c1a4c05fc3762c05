// Stand-in for Google Play services places (Google's server): the places a lookup found, with its status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class PlaceBuffer {
    private final Status status;
    private final List<Place> places;
    boolean released;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = new ArrayList<>(places);
    }

    public Status getStatus() {
        return status;
    }

    public Place get(int position) {
        return places.get(position).in(this);
    }

    public void release() {
        places.clear();
        released = true;
    }
}
