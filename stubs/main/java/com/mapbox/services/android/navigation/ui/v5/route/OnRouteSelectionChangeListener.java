// Stand-in for the Mapbox navigation UI map route: told when another route becomes the primary one.
package com.mapbox.services.android.navigation.ui.v5.route;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

public interface OnRouteSelectionChangeListener {

    void onNewPrimaryRouteSelected(DirectionsRoute directionsRoute);
}
