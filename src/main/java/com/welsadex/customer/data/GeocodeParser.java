/*
 * Extracts addresses from a geocoding JSON response. parseResults takes the "results" array, and
 * parseResultArray converts each element with parseResult. Each element becomes a map with
 * "formatted_address", "lat" and "lng" strings.
 */
package com.welsadex.customer.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeParser {


    /**
     * A method to parse the GoogleMapAPI Place JSONObject
     */
    private List<HashMap<String, String>> parseResultArray(JSONArray jsonArray) {
        // Elements are converted independently; since parseResult catches its own JSONException,
        // an element with missing fields still adds an entry, possibly an empty map.
        int placesCount = jsonArray.length();
        List<HashMap<String, String>> addressList = new ArrayList<>();
        HashMap<String, String> addressHashMap;

        for (int i = 0; i < placesCount; i++) {
            try {
                addressHashMap = parseResult((JSONObject) jsonArray.get(i));
                addressList.add(addressHashMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return addressList;
    }

    /**
     * All three values are read before any is stored, so a result without geometry or location
     * yields an empty map rather than a partial one; a null or absent formatted_address becomes
     * "-NA-".
     */
    private HashMap<String, String> parseResult(JSONObject object) {
        HashMap<String, String> addressElementsMap = new HashMap<>();

        try {
            String formattedAddress = (!object.isNull("formatted_address")) ? object.getString("formatted_address") : "-NA-";
            String addressLatitude = object.getJSONObject("geometry").getJSONObject("location").getString("lat");
            String addressLongitude = object.getJSONObject("geometry").getJSONObject("location").getString("lng");
            addressElementsMap.put("formatted_address", formattedAddress);
            addressElementsMap.put("lat", addressLatitude);
            addressElementsMap.put("lng", addressLongitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addressElementsMap;
    }

    /**
     * A method to parse the "results" of a GoogleMapAPI JSONObject
     */
    public List<HashMap<String, String>> parseResults(JSONObject object) {
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = object.getJSONArray("results");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When "results" is missing, jsonArray stays empty and no addresses are returned.
        return parseResultArray(jsonArray);
    }
}
