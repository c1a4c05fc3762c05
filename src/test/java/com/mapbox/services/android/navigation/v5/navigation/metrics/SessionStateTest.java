/*
 * Robolectric tests of the navigation session snapshot. One test builds it from two-leg original
 * and current routes and checks the derived geometry, step counts and duration. The other checks
 * the values an empty builder starts with, and that toBuilder carries them over when only a few
 * fields change.
 */
package com.mapbox.services.android.navigation.v5.navigation.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.api.directions.v5.models.StepManeuver;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route session state. */
@RunWith(RobolectricTestRunner.class)
public class SessionStateTest {

  /**
   * Three points for the original route and two for the current one, so their encodings differ.
   */
  private static final List<Point> ORIGINAL = Arrays.asList(
      Point.fromLngLat(-77.03653, 38.89768), Point.fromLngLat(-77.00905, 38.88995),
      Point.fromLngLat(-76.98861, 38.87811));
  private static final List<Point> CURRENT = Arrays.asList(
      Point.fromLngLat(-77.05, 38.9), Point.fromLngLat(-77.04, 38.91));

  /**
   * Geometry is stored at precision 6. Distance and duration are fixed, so only the points and the
   * per-leg step counts vary between calls.
   */
  private static DirectionsRoute twoLegRoute(List<Point> points, int firstLegSteps, int secondLegSteps) {
    return DirectionsRoute.builder()
        .geometry(PolylineUtils.encode(points, 6))
        .distance(4321.9)
        .duration(321.7)
        .legs(Arrays.asList(leg(firstLegSteps), leg(secondLegSteps)))
        .build();
  }

  private static RouteLeg leg(int stepCount) {
    List<LegStep> steps = new ArrayList<>();
    for (int n = 0; n < stepCount; n++) {
      steps.add(LegStep.builder().distance(10).duration(2).weight(2).mode("driving")
          .maneuver(StepManeuver.builder().rawLocation(new double[] {-77.0, 38.9}).build())
          .build());
    }
    return RouteLeg.builder().distance(100.0).duration(20.0).steps(steps).build();
  }

  @Test
  public void stateOfTwoLegRoutesReencodesGeometryAndCountsSteps() {
    SessionState state = SessionState.builder()
        .originalDirectionRoute(twoLegRoute(ORIGINAL, 2, 3))
        .currentDirectionRoute(twoLegRoute(CURRENT, 1, 1))
        .build();

    // The snapshot re-encodes the route geometry at precision 5, so it equals a precision-5
    // encoding of the same points.
    assertEquals(PolylineUtils.encode(ORIGINAL, 5), state.originalGeometry());
    // The re-encoded geometry differs from the precision-6 string stored on the route itself.
    assertNotEquals(state.originalDirectionRoute().geometry(), state.originalGeometry());
    // Step counts add up over the legs: 2 + 3 = 5 here, and 1 + 1 = 2 for the current route.
    assertEquals(5, state.originalStepCount());
    // Duration 321.7 becomes 321, so the fraction is dropped rather than rounded.
    assertEquals(321, state.originalDuration());
    assertEquals(2, state.currentStepCount());
    assertEquals(PolylineUtils.encode(CURRENT, 5), state.currentGeometry());
  }

  @Test
  public void presetBuilderBuildsDefaultsWithoutRoutes() {
    SessionState state = SessionState.builder().build();

    // -1 marks that no reroute has happened. With no routes, the derived strings are empty, the
    // counts are zero, and both percentages start at 100.
    assertEquals(-1, state.secondsSinceLastReroute());
    assertNotNull(state.eventRouteProgress());
    assertEquals(0.0, state.eventRouteDistanceCompleted(), 0.0);
    assertEquals("", state.sessionIdentifier());
    assertFalse(state.mockLocation());
    assertEquals(0, state.rerouteCount());
    assertEquals("", state.locationEngineName());
    assertEquals(100, state.percentInForeground());
    assertEquals(100, state.percentInPortrait());
    assertNull(state.originalDirectionRoute());
    assertEquals("", state.originalGeometry());
    assertEquals(0, state.originalStepCount());
    assertEquals(0, state.originalDuration());
    assertEquals(0, state.currentStepCount());
    assertEquals("", state.currentGeometry());

    // toBuilder keeps every other value, so only the reroute count and the current route change. A
    // route with 1 + 0 steps gives a count of 1.
    SessionState rerouted = state.toBuilder().rerouteCount(3)
        .currentDirectionRoute(twoLegRoute(CURRENT, 1, 0)).build();
    assertEquals(3, rerouted.rerouteCount());
    assertEquals(100, rerouted.percentInForeground());
    assertEquals(1, rerouted.currentStepCount());
  }
}
