/*
 * Immutable value, generated through AutoValue, that holds one navigation session's metrics at an
 * event: the locations around it, the original and current routes, identifiers, counters and
 * screen percentages. Instances come from builder(), which presets every primitive and every
 * required reference, or from toBuilder() on an existing state. The non-abstract methods derive
 * geometry, distance, duration and step counts from the two routes on demand. They fall back to 0
 * or an empty string when a route is null, so callers need no null checks.
 */
package com.mapbox.services.android.navigation.v5.navigation.metrics;

import android.location.Location;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.auto.value.AutoValue;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.geojson.utils.PolylineUtils;
import com.mapbox.services.android.navigation.v5.routeprogress.MetricsRouteProgress;

import java.util.Date;
import java.util.List;

@AutoValue
public abstract class SessionState {

  public abstract int secondsSinceLastReroute();

  public abstract MetricsRouteProgress eventRouteProgress();

  @Nullable
  public abstract Location eventLocation();

  @Nullable
  public abstract Date eventDate();

  public abstract double eventRouteDistanceCompleted();

  @Nullable
  public abstract List<Location> afterEventLocations();

  @Nullable
  public abstract List<Location> beforeEventLocations();

  @Nullable
  public abstract DirectionsRoute originalDirectionRoute();

  @Nullable
  public abstract DirectionsRoute currentDirectionRoute();

  public abstract String sessionIdentifier();

  @Nullable
  public abstract String originalRequestIdentifier();

  @Nullable
  public abstract String requestIdentifier();

  public abstract boolean mockLocation();

  public abstract int rerouteCount();

  @Nullable
  public abstract Date startTimestamp();

  @Nullable
  public abstract Date arrivalTimestamp();

  public abstract String locationEngineName();

  public abstract int percentInForeground();

  public abstract int percentInPortrait();

  /**
   * Copies every property into a new builder, so a changed state is made as
   * toBuilder().x(...).build() and the original stays untouched.
   */
  public abstract Builder toBuilder();

  /**
   * Re-encodes the geometry of {@link #originalDirectionRoute()} from 6 to 5 digits precision.
   *
   * @return the re-encoded geometry, or an empty string if there is none
   */
  public String originalGeometry() {
    if (originalDirectionRoute() != null && !TextUtils.isEmpty(originalDirectionRoute().geometry())) {
      // Decoding at precision 6 and encoding at 5 rounds each coordinate to five decimals and
      // gives a shorter polyline string.
      return PolylineUtils.encode(PolylineUtils.decode(originalDirectionRoute().geometry(), 6), 5);
    }
    return "";
  }

  public int originalDistance() {
    // intValue truncates the route's double value, so 1234.9 becomes 1234; a null route gives 0.
    return originalDirectionRoute() == null ? 0 : originalDirectionRoute().distance().intValue();
  }

  /**
   * Returns the summed step count over all legs of {@link #originalDirectionRoute()}.
   *
   * @return the number of steps, or 0 if there is no route
   */
  public int originalStepCount() {
    DirectionsRoute route = originalDirectionRoute();
    if (route == null) {
      return 0;
    } else {
      int count = 0;
      // Reads the getter again rather than the local; AutoValue returns the same stored reference,
      // so the result matches. Two legs with 4 and 3 steps give 7.
      for (RouteLeg leg : originalDirectionRoute().legs()) {
        count += leg.steps().size();
      }
      return count;
    }
  }

  public int originalDuration() {
    return originalDirectionRoute() == null ? 0 : originalDirectionRoute().duration().intValue();
  }

  /**
   * Returns the summed step count over all legs of {@link #currentDirectionRoute()}.
   *
   * @return the number of steps, or 0 if there is no route
   */
  public int currentStepCount() {
    DirectionsRoute segment = currentDirectionRoute();
    if (segment == null) {
      return 0;
    } else {
      int count = 0;
      // Sums the step counts of the current route's legs the same way; a route with no legs gives
      // 0.
      for (RouteLeg leg : currentDirectionRoute().legs()) {
        count += leg.steps().size();
      }
      return count;
    }
  }

  /**
   * Re-encodes the geometry of {@link #currentDirectionRoute()} from 6 to 5 digits precision.
   *
   * @return the re-encoded geometry, or an empty string if there is none
   */
  public String currentGeometry() {
    if (currentDirectionRoute() != null && !TextUtils.isEmpty(currentDirectionRoute().geometry())) {
      // Uses the same 6-to-5 precision re-encoding as originalGeometry, applied to the current
      // route.
      return PolylineUtils.encode(PolylineUtils.decode(currentDirectionRoute().geometry(), 6), 5);
    }
    return "";
  }

  /**
   * Returns a builder preset with default values.
   *
   * @return the preset builder
   */
  public static Builder builder() {
    // Presets all six primitives and the three required references, so calling build() right after
    // this succeeds, with secondsSinceLastReroute at -1, both percentages at 100 and empty
    // identifier and engine name strings.
    return new AutoValue_SessionState.Builder()
      .eventRouteDistanceCompleted(0.0)
      .sessionIdentifier("")
      .mockLocation(false)
      .rerouteCount(0)
      .secondsSinceLastReroute(-1)
      .eventRouteProgress(new MetricsRouteProgress(null))
      .locationEngineName("")
      .percentInForeground(100)
      .percentInPortrait(100);
  }

  /**
   * Setters return the builder for chaining; build() fails if a required property was never given,
   * which builder() avoids by presetting them.
   */
  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder eventRouteDistanceCompleted(double value);

    public abstract Builder secondsSinceLastReroute(int value);

    public abstract Builder eventLocation(Location location);

    public abstract Builder originalDirectionRoute(DirectionsRoute route);

    public abstract Builder eventRouteProgress(MetricsRouteProgress value);

    public abstract Builder sessionIdentifier(String value);

    public abstract Builder eventDate(Date date);

    public abstract Builder afterEventLocations(List<Location> locations);

    public abstract Builder mockLocation(boolean value);

    public abstract SessionState build();

    public abstract Builder rerouteCount(int value);

    public abstract Builder currentDirectionRoute(DirectionsRoute route);

    public abstract Builder originalRequestIdentifier(String value);

    public abstract Builder startTimestamp(Date date);

    public abstract Builder beforeEventLocations(List<Location> locations);

    public abstract Builder percentInForeground(int value);

    public abstract Builder requestIdentifier(String value);

    public abstract Builder arrivalTimestamp(Date date);

    public abstract Builder percentInPortrait(int value);

    public abstract Builder locationEngineName(String value);
  }
}
