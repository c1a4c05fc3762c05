// Stand-in for the Mapbox navigation metrics route progress: the route progress figures a session would report.
package com.mapbox.services.android.navigation.v5.routeprogress;

public class MetricsRouteProgress {

    /**
     * @param routeProgress the progress to report, or null before there is any; nothing is reported here
     */
    public MetricsRouteProgress(RouteProgress routeProgress) {
    }
}
