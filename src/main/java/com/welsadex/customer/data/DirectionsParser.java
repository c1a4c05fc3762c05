/*
 * Turns a directions JSON response into lists of coordinate maps. parseDirections walks routes,
 * then legs, then steps. It decodes each step's encoded polyline with decodePolyline and appends
 * every decoded point to its route's list as a map with "lat" and "lng" strings.
 */
package com.welsadex.customer.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectionsParser {

    /**
     * Each point is stored as latitude and longitude deltas from the previous point, so lat and
     * lng accumulate across the loop and the first point is a delta from zero.
     */
    private List<LatLng> decodePolyline(String encoded) {

        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // After subtracting 63, each character carries 5 data bits, and a value of 0x20 or
                // more means more characters follow; for example 'A' (65) gives 2, ending the loop
                // with result 2.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit holds the sign: result 2 gives delta 1, while result 3 gives ~1,
            // which is -2.
            int dlat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lng += dlng;

            // Coordinates are encoded as whole numbers scaled by 100000, so a latitude total of 1
            // becomes 0.00001 degrees.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }

    public List<List<HashMap<String, String>>> parseDirections(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;
        JSONObject jPolyObject;
        List<LatLng> points;
        try {

            jRoutes = jObject.getJSONArray("routes");

            for (int i = 0; i < jRoutes.length(); i++) {
                jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<>();

                for (int j = 0; j < jLegs.length(); j++) {
                    jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");

                    for (int k = 0; k < jSteps.length(); k++) {
                        jPolyObject = (JSONObject) jSteps.get(k);
                        String polyline = (String) ((JSONObject) jPolyObject.get("polyline")).get("points");
                        points = decodePolyline(polyline);
                        for (int l = 0; l < points.size(); l++) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(points.get(l).latitude));
                            hm.put("lng", Double.toString(points.get(l).longitude));
                            path.add(hm);
                        }
                    }
                }
                // One path per route, holding the points of all its legs.
                routes.add(path);
            }
        } catch (Exception e) {
            // A missing key or wrong type stops the parse here; routes already finished are
            // returned, but the route in progress is dropped because it is added only after all
            // its legs.
            e.printStackTrace();
        }
        return routes;
    }
}
