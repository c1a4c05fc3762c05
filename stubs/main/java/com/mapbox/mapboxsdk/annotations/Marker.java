// Stand-in for Mapbox Android (map renderer): a pin on the map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

    private LatLng position;
    private final Icon icon;
    private final String title;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Stores only; Mapbox also makes the marker's map redraw it.
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
