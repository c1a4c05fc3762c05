// Stand-in for the Mapbox location layer plugin (map renderer): the user's position on the map; it draws nothing.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class LocationLayerPlugin {

    public LocationLayerPlugin(MapView mapView, MapboxMap mapboxMap, LocationEngine locationEngine) {
    }

    public void setRenderMode(int renderMode) {
    }

    public void onStop() {
    }
}
