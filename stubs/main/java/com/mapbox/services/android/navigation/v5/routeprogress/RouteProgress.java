// Stand-in for the Mapbox navigation route progress: the progress along a route; only its type is used.
package com.mapbox.services.android.navigation.v5.routeprogress;

public abstract class RouteProgress {
}
