// Stand-in for the Mapbox navigation UI: asks the host for the navigation screen, handing it the route as JSON.
package com.mapbox.services.android.navigation.ui.v5;

import android.app.Activity;
import android.content.Intent;

public final class NavigationLauncher {

    /** The navigation screen is not part of this app; the host answers this action if anything does. */
    private static final String ACTION_NAVIGATE = "com.mapbox.services.android.navigation.ui.v5.NAVIGATE";
    private static final String EXTRA_ROUTE = "route";
    private static final String EXTRA_PROFILE = "profile";
    private static final String EXTRA_SIMULATE = "simulate";

    private NavigationLauncher() {
    }

    public static void startNavigation(Activity activity, NavigationLauncherOptions options) {
        Intent intent = new Intent(ACTION_NAVIGATE)
                .putExtra(EXTRA_ROUTE, options.directionsRoute().toJson())
                .putExtra(EXTRA_PROFILE, options.directionsProfile())
                .putExtra(EXTRA_SIMULATE, options.shouldSimulateRoute());
        activity.startActivity(intent);
    }
}
