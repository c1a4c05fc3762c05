// Stand-in for the Mapbox navigation UI map route (map renderer): keeps the routes shown on the map; it draws nothing.
package com.mapbox.services.android.navigation.ui.v5.route;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

public class NavigationMapRoute {

    private final List<DirectionsRoute> routes = new ArrayList<>();
    private OnRouteSelectionChangeListener onRouteSelectionChangeListener;

    public NavigationMapRoute(MapView mapView, MapboxMap mapboxMap) {
    }

    /**
     * Nothing on this map can be tapped, so the primary route never changes and the listener is
     * only kept.
     */
    public void setOnRouteSelectionChangeListener(OnRouteSelectionChangeListener listener) {
        onRouteSelectionChangeListener = listener;
    }

    /**
     * The first route is the primary one.
     */
    public void addRoutes(List<DirectionsRoute> directionsRoutes) {
        routes.clear();
        routes.addAll(directionsRoutes);
    }
}
