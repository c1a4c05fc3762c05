package com.mapbox.services.android.navigation.v5.navigation.b;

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

/** Job 24: the route session state. */
@RunWith(RobolectricTestRunner.class)
public class e_2Test {

  private static final List<Point> ORIGINAL = Arrays.asList(
      Point.fromLngLat(-77.03653, 38.89768), Point.fromLngLat(-77.00905, 38.88995),
      Point.fromLngLat(-76.98861, 38.87811));
  private static final List<Point> CURRENT = Arrays.asList(
      Point.fromLngLat(-77.05, 38.9), Point.fromLngLat(-77.04, 38.91));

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
    e_2 state = e_2.A()
        .a(twoLegRoute(ORIGINAL, 2, 3))
        .b(twoLegRoute(CURRENT, 1, 1))
        .a();

    assertEquals(PolylineUtils.encode(ORIGINAL, 5), state.u());
    assertNotEquals(state.h().geometry(), state.u());
    assertEquals(5, state.w());
    assertEquals(321, state.x());
    assertEquals(2, state.y());
    assertEquals(PolylineUtils.encode(CURRENT, 5), state.z());
  }

  @Test
  public void presetBuilderBuildsDefaultsWithoutRoutes() {
    e_2 state = e_2.A().a();

    assertEquals(-1, state.a());
    assertNotNull(state.b());
    assertEquals(0.0, state.e(), 0.0);
    assertEquals("", state.j());
    assertFalse(state.m());
    assertEquals(0, state.n());
    assertEquals("", state.q());
    assertEquals(100, state.r());
    assertEquals(100, state.s());
    assertNull(state.h());
    assertEquals("", state.u());
    assertEquals(0, state.w());
    assertEquals(0, state.x());
    assertEquals(0, state.y());
    assertEquals("", state.z());

    e_2 rerouted = state.t().b(3).b(twoLegRoute(CURRENT, 1, 0)).a();
    assertEquals(3, rerouted.n());
    assertEquals(100, rerouted.r());
    assertEquals(1, rerouted.y());
  }
}
