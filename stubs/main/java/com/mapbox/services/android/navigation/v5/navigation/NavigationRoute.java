// Stand-in for the Mapbox navigation route request (Mapbox's directions server): computes a straight-line
// route between the two points here, with the Mapbox Java models, and answers the retrofit callback.
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public final class NavigationRoute {

    private static final double EARTH_RADIUS_METRES = 6_371_008.8;
    /** A fixed driving speed, 50 km/h. */
    private static final double SPEED_METRES_PER_SECOND = 50 / 3.6;
    private static final int PRECISION = 6;

    private final Point origin;
    private final Point destination;
    private final String language;

    private NavigationRoute(Builder builder) {
        origin = builder.origin;
        destination = builder.destination;
        language = builder.language;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    /**
     * Answers on the main thread once the caller's current work is done, as the server's answer
     * would; there is no HTTP call, so the call given is null.
     */
    public void getRoute(Callback<DirectionsResponse> callback) {
        double distance = haversineMetres(origin, destination);
        double duration = distance / SPEED_METRES_PER_SECOND;
        RouteLeg leg = RouteLeg.builder()
                .distance(distance)
                .duration(duration)
                .steps(Collections.<LegStep>emptyList())
                .build();
        DirectionsRoute route = DirectionsRoute.builder()
                .geometry(PolylineUtils.encode(Arrays.asList(origin, destination), PRECISION))
                .distance(distance)
                .duration(duration)
                .legs(Collections.singletonList(leg))
                .voiceLanguage(language)
                .build();
        // The response's builder numbers the routes in place, so the list must be changeable.
        List<DirectionsRoute> routes = new ArrayList<>();
        routes.add(route);
        DirectionsResponse response = DirectionsResponse.builder()
                .code("Ok")
                .routes(routes)
                .build();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(null, Response.success(response)));
    }

    private static double haversineMetres(Point from, Point to) {
        double dLat = Math.toRadians(to.latitude() - from.latitude());
        double dLng = Math.toRadians(to.longitude() - from.longitude());
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from.latitude())) * Math.cos(Math.toRadians(to.latitude()))
                * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }

    public static final class Builder {

        private Point origin;
        private Point destination;
        private String language;

        private Builder() {
        }

        /** The route is worked out here, so the token goes nowhere. */
        public Builder accessToken(String accessToken) {
            return this;
        }

        public Builder origin(Point origin) {
            this.origin = origin;
            return this;
        }

        public Builder destination(Point destination) {
            this.destination = destination;
            return this;
        }

        /** A straight line has no alternative; one route comes back. */
        public Builder alternatives(Boolean alternatives) {
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        /** There are no spoken instructions to give units to. */
        public Builder voiceUnits(String voiceUnits) {
            return this;
        }

        /**
         * A missing origin or destination is accepted here and fails later in getRoute, whereas
         * Mapbox's build() throws.
         */
        public NavigationRoute build() {
            return new NavigationRoute(this);
        }
    }
}
