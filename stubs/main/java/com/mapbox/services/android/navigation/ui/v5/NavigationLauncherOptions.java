// Stand-in for the Mapbox navigation UI: what the navigation screen is opened with.
package com.mapbox.services.android.navigation.ui.v5;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

public final class NavigationLauncherOptions {

    private final DirectionsRoute directionsRoute;
    private final String directionsProfile;
    private final boolean shouldSimulateRoute;

    private NavigationLauncherOptions(Builder builder) {
        directionsRoute = builder.directionsRoute;
        directionsProfile = builder.directionsProfile;
        shouldSimulateRoute = builder.shouldSimulateRoute;
    }

    public static Builder builder() {
        return new Builder();
    }

    public DirectionsRoute directionsRoute() {
        return directionsRoute;
    }

    public String directionsProfile() {
        return directionsProfile;
    }

    public boolean shouldSimulateRoute() {
        return shouldSimulateRoute;
    }

    public static final class Builder {

        private DirectionsRoute directionsRoute;
        private String directionsProfile;
        private boolean shouldSimulateRoute;

        private Builder() {
        }

        public Builder directionsRoute(DirectionsRoute directionsRoute) {
            this.directionsRoute = directionsRoute;
            return this;
        }

        public Builder directionsProfile(String directionsProfile) {
            this.directionsProfile = directionsProfile;
            return this;
        }

        public Builder shouldSimulateRoute(boolean shouldSimulateRoute) {
            this.shouldSimulateRoute = shouldSimulateRoute;
            return this;
        }

        public NavigationLauncherOptions build() {
            return new NavigationLauncherOptions(this);
        }
    }
}
