package com.mapbox.services.android.navigation.v5.navigation.b;

import android.location.Location;
import android.text.TextUtils;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.geojson.utils.PolylineUtils;

import java.util.Date;
import java.util.List;

public abstract class e_2 {

  public abstract int a();

  public abstract com.mapbox.services.android.navigation.v5.routeprogress.MetricsRouteProgress b();

  public abstract Location c();

  public abstract Date d();

  public abstract double e();

  public abstract List<Location> f();

  public abstract List<Location> g();

  public abstract DirectionsRoute h();

  public abstract DirectionsRoute i();

  public abstract String j();

  public abstract String k();

  public abstract String l();

  public abstract boolean m();

  public abstract int n();

  public abstract Date o();

  public abstract Date p();

  public abstract String q();

  public abstract int r();

  public abstract int s();

  public abstract a_2 t();

  /**
   * Re-encodes the geometry of {@link #h()} from 6 to 5 digits precision.
   *
   * @return the re-encoded geometry, or an empty string if there is none
   */
  public String u() {
    if (h() != null && !TextUtils.isEmpty(h().geometry())) {
      return PolylineUtils.encode(PolylineUtils.decode(h().geometry(), 6), 5);
    }
    return "";
  }

  public int v() {
    return h() == null ? 0 : h().distance().intValue();
  }

  /**
   * Returns the summed step count over all legs of {@link #h()}.
   *
   * @return the number of steps, or 0 if there is no route
   */
  public int w() {
    DirectionsRoute route = h();
    if (route == null) {
      return 0;
    } else {
      int count = 0;
      for (RouteLeg leg : h().legs()) {
        count += leg.steps().size();
      }
      return count;
    }
  }

  public int x() {
    return h() == null ? 0 : h().duration().intValue();
  }

  /**
   * Returns the summed step count over all legs of {@link #i()}.
   *
   * @return the number of steps, or 0 if there is no route
   */
  public int y() {
    DirectionsRoute segment = i();
    if (segment == null) {
      return 0;
    } else {
      int count = 0;
      for (RouteLeg leg : i().legs()) {
        count += leg.steps().size();
      }
      return count;
    }
  }

  /**
   * Re-encodes the geometry of {@link #i()} from 6 to 5 digits precision.
   *
   * @return the re-encoded geometry, or an empty string if there is none
   */
  public String z() {
    if (i() != null && !TextUtils.isEmpty(i().geometry())) {
      return PolylineUtils.encode(PolylineUtils.decode(i().geometry(), 6), 5);
    }
    return "";
  }

  /**
   * Returns a builder preset with default values.
   *
   * @return the preset builder
   */
  public static a_2 A() {
    return new com.mapbox.services.android.navigation.v5.navigation.b.a_2.a_3()
      .a(0.0)
      .a("")
      .a(false)
      .b(0)
      .a(-1)
      .a(new com.mapbox.services.android.navigation.v5.routeprogress.MetricsRouteProgress(null))
      .d("")
      .c(100)
      .d(100);
  }

  public abstract static class a_2 {

    public abstract a_2 a(double value);

    public abstract a_2 a(int value);

    public abstract a_2 a(Location location);

    public abstract a_2 a(DirectionsRoute route);

    public abstract a_2 a(com.mapbox.services.android.navigation.v5.routeprogress.MetricsRouteProgress value);

    public abstract a_2 a(String value);

    public abstract a_2 a(Date date);

    public abstract a_2 a(List<Location> locations);

    public abstract a_2 a(boolean value);

    public abstract e_2 a();

    public abstract a_2 b(int value);

    public abstract a_2 b(DirectionsRoute route);

    public abstract a_2 b(String value);

    public abstract a_2 b(Date date);

    public abstract a_2 b(List<Location> locations);

    public abstract a_2 c(int value);

    public abstract a_2 c(String value);

    public abstract a_2 c(Date date);

    public abstract a_2 d(int value);

    public abstract a_2 d(String value);
  }
}
