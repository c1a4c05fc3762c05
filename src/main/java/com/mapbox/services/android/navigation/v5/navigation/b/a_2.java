package com.mapbox.services.android.navigation.v5.navigation.b;

import android.location.Location;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.android.navigation.v5.routeprogress.MetricsRouteProgress;

import java.util.Date;
import java.util.List;

/**
 * The route session state that {@link e_2} builds: it holds one value for each property {@code e_2}
 * declares, in a field of the property's name.
 */
final class a_2 extends e_2 {

  private final int a;
  private final MetricsRouteProgress b;
  private final Location c;
  private final Date d;
  private final double e;
  private final List<Location> f;
  private final List<Location> g;
  private final DirectionsRoute h;
  private final DirectionsRoute i;
  private final String j;
  private final String k;
  private final String l;
  private final boolean m;
  private final int n;
  private final Date o;
  private final Date p;
  private final String q;
  private final int r;
  private final int s;

  private a_2(a_3 builder) {
    a = builder.a;
    b = builder.b;
    c = builder.c;
    d = builder.d;
    e = builder.e;
    f = builder.f;
    g = builder.g;
    h = builder.h;
    i = builder.i;
    j = builder.j;
    k = builder.k;
    l = builder.l;
    m = builder.m;
    n = builder.n;
    o = builder.o;
    p = builder.p;
    q = builder.q;
    r = builder.r;
    s = builder.s;
  }

  @Override
  public int a() {
    return a;
  }

  @Override
  public MetricsRouteProgress b() {
    return b;
  }

  @Override
  public Location c() {
    return c;
  }

  @Override
  public Date d() {
    return d;
  }

  @Override
  public double e() {
    return e;
  }

  @Override
  public List<Location> f() {
    return f;
  }

  @Override
  public List<Location> g() {
    return g;
  }

  @Override
  public DirectionsRoute h() {
    return h;
  }

  @Override
  public DirectionsRoute i() {
    return i;
  }

  @Override
  public String j() {
    return j;
  }

  @Override
  public String k() {
    return k;
  }

  @Override
  public String l() {
    return l;
  }

  @Override
  public boolean m() {
    return m;
  }

  @Override
  public int n() {
    return n;
  }

  @Override
  public Date o() {
    return o;
  }

  @Override
  public Date p() {
    return p;
  }

  @Override
  public String q() {
    return q;
  }

  @Override
  public int r() {
    return r;
  }

  @Override
  public int s() {
    return s;
  }

  @Override
  public e_2.a_2 t() {
    return new a_3(this);
  }

  /**
   * The builder of this class (named in full inside it, where {@code a_2} alone means
   * {@link e_2.a_2}). Where {@code e_2} declares several properties of one type, the
   * overloads {@code a}, {@code b}, {@code c}, {@code d} set them in the order they are declared
   * (so {@code a(int)} sets {@code a()}, {@code b(int)} sets {@code n()}, and so on).
   */
  static final class a_3 extends e_2.a_2 {

    private int a;
    private MetricsRouteProgress b;
    private Location c;
    private Date d;
    private double e;
    private List<Location> f;
    private List<Location> g;
    private DirectionsRoute h;
    private DirectionsRoute i;
    private String j;
    private String k;
    private String l;
    private boolean m;
    private int n;
    private Date o;
    private Date p;
    private String q;
    private int r;
    private int s;

    a_3() {
    }

    private a_3(com.mapbox.services.android.navigation.v5.navigation.b.a_2 source) {
      a = source.a;
      b = source.b;
      c = source.c;
      d = source.d;
      e = source.e;
      f = source.f;
      g = source.g;
      h = source.h;
      i = source.i;
      j = source.j;
      k = source.k;
      l = source.l;
      m = source.m;
      n = source.n;
      o = source.o;
      p = source.p;
      q = source.q;
      r = source.r;
      s = source.s;
    }

    @Override
    public e_2.a_2 a(double value) {
      e = value;
      return this;
    }

    @Override
    public e_2.a_2 a(int value) {
      a = value;
      return this;
    }

    @Override
    public e_2.a_2 a(Location location) {
      c = location;
      return this;
    }

    @Override
    public e_2.a_2 a(DirectionsRoute route) {
      h = route;
      return this;
    }

    @Override
    public e_2.a_2 a(MetricsRouteProgress value) {
      b = value;
      return this;
    }

    @Override
    public e_2.a_2 a(String value) {
      j = value;
      return this;
    }

    @Override
    public e_2.a_2 a(Date date) {
      d = date;
      return this;
    }

    @Override
    public e_2.a_2 a(List<Location> locations) {
      f = locations;
      return this;
    }

    @Override
    public e_2.a_2 a(boolean value) {
      m = value;
      return this;
    }

    @Override
    public e_2 a() {
      return new com.mapbox.services.android.navigation.v5.navigation.b.a_2(this);
    }

    @Override
    public e_2.a_2 b(int value) {
      n = value;
      return this;
    }

    @Override
    public e_2.a_2 b(DirectionsRoute route) {
      i = route;
      return this;
    }

    @Override
    public e_2.a_2 b(String value) {
      k = value;
      return this;
    }

    @Override
    public e_2.a_2 b(Date date) {
      o = date;
      return this;
    }

    @Override
    public e_2.a_2 b(List<Location> locations) {
      g = locations;
      return this;
    }

    @Override
    public e_2.a_2 c(int value) {
      r = value;
      return this;
    }

    @Override
    public e_2.a_2 c(String value) {
      l = value;
      return this;
    }

    @Override
    public e_2.a_2 c(Date date) {
      p = date;
      return this;
    }

    @Override
    public e_2.a_2 d(int value) {
      s = value;
      return this;
    }

    @Override
    public e_2.a_2 d(String value) {
      q = value;
      return this;
    }
  }
}
