// Replacement for Google's geocoding and directions web services (maps.googleapis.com /maps/api/geocode/json and /maps/api/directions/json): seed cities and straight-line routes.
package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Geocoding finds the seed city the address names. Directions give one route with one leg from the origin to
 * the destination ("lat,lng" each): the great-circle distance in metres, the time at a fixed 40 km/h, and two
 * steps (to the midpoint and on) whose polylines are encoded as Google encodes them.
 */
public class GoogleMaps implements HttpHandler {
    /**
     * Durations here come from this fixed speed over the great-circle distance, whereas Google
     * times a route along actual roads.
     */
    private static final double METRES_PER_SECOND = 40000 / 3600.0;
    private final Backend backend;

    public GoogleMaps(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // The API key and any other parameter, such as units, mode or language, are ignored here,
        // while Google requires a valid key and answers REQUEST_DENIED without one.
        Map<String, String> q = Backend.params(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        JsonObject out = path.endsWith("/geocode/json") ? geocode(q.get("address"))
                : path.endsWith("/directions/json") ? directions(q.get("origin"), q.get("destination")) : null;
        byte[] body = (out == null ? "{\"status\":\"INVALID_REQUEST\"}" : out.toString()).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private JsonObject geocode(String address) {
        JsonObject out = new JsonObject();
        JsonArray results = new JsonArray();
        // Only seed cities named in the address are found here, unlike Google's geocoder, which
        // resolves arbitrary addresses.
        JsonObject city = backend.city(address);
        if (city != null) {
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", city.get("address").getAsString());
            JsonObject geometry = new JsonObject();
            geometry.add("location", latLng(city.get("lat").getAsDouble(), city.get("lng").getAsDouble()));
            geometry.addProperty("location_type", "APPROXIMATE");
            result.add("geometry", geometry);
            result.addProperty("place_id", "city-" + city.get("id").getAsInt());
            JsonArray types = new JsonArray();
            types.add("administrative_area_level_1");
            types.add("political");
            result.add("types", types);
            results.add(result);
        }
        out.add("results", results);
        out.addProperty("status", address == null || address.isEmpty() ? "INVALID_REQUEST" : city == null ? "ZERO_RESULTS" : "OK");
        return out;
    }

    private JsonObject directions(String origin, String destination) {
        JsonObject out = new JsonObject();
        JsonArray routes = new JsonArray();
        // Only literal "lat,lng" ends are read here; Google would also geocode place names, which
        // this stub answers with NOT_FOUND.
        double[] a = point(origin);
        double[] b = point(destination);
        if (a != null && b != null) {
            double[] mid = {(a[0] + b[0]) / 2, (a[1] + b[1]) / 2};
            JsonObject leg = stretch(a, b);
            leg.remove("travel_mode");
            leg.remove("html_instructions");
            leg.addProperty("start_address", origin);
            leg.addProperty("end_address", destination);
            JsonArray steps = new JsonArray();
            steps.add(stretch(a, mid));
            steps.add(stretch(mid, b));
            leg.add("steps", steps);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject route = new JsonObject();
            route.addProperty("summary", "Direct");
            route.add("legs", legs);
            route.add("overview_polyline", leg.remove("polyline"));
            routes.add(route);
        }
        out.add("routes", routes);
        out.addProperty("status", a == null || b == null ? "NOT_FOUND" : "OK");
        return out;
    }

    /** Distance, duration, ends and polyline of a straight stretch, as a step (or leg) of a route. */
    private static JsonObject stretch(double[] a, double[] b) {
        long metres = Math.round(haversine(a, b));
        long seconds = Math.round(metres / METRES_PER_SECOND);
        JsonObject s = new JsonObject();
        // Distance text is always in miles here, whereas Google takes the unit system from the
        // units parameter or the origin's region.
        s.add("distance", textValue(String.format("%.1f mi", metres / 1609.344), metres));
        long minutes = Math.max(1, (seconds + 59) / 60);
        String text = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : minutes / 60 + (minutes < 120 ? " hour " : " hours ") + minutes % 60 + " mins";
        s.add("duration", textValue(text, seconds));
        s.add("start_location", latLng(a[0], a[1]));
        s.add("end_location", latLng(b[0], b[1]));
        StringBuilder points = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i <= 4; i++) {
            long lat = Math.round((a[0] + (b[0] - a[0]) * i / 4) * 1e5);
            long lng = Math.round((a[1] + (b[1] - a[1]) * i / 4) * 1e5);
            encode(lat - lastLat, points);
            encode(lng - lastLng, points);
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", points.toString());
        s.add("polyline", polyline);
        s.addProperty("travel_mode", "DRIVING");
        s.addProperty("html_instructions", "Head to " + b[0] + "," + b[1]);
        return s;
    }

    /** Google's polyline encoding of one coordinate delta (in 1e-5 degrees). */
    private static void encode(long delta, StringBuilder out) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] point(String latLng) {
        try {
            String[] parts = latLng.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        return o;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }
}
