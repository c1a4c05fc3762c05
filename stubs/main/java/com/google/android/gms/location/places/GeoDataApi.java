// Stand-in for Google Play services places (Google's server): answers from the place list shipped beside it (places.txt).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {
    private static final int SUCCESS = 0;
    private static final int ERROR = 13;
    private static List<Place> places;

    GeoDataApi() {
    }

    /** A place id gives its place; an id not in the list gives a failed status and no place. */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String placeId : placeIds) {
            for (Place place : places()) {
                if (place.id.equals(placeId)) {
                    found.add(place);
                }
            }
        }
        return new PendingResult<>(new PlaceBuffer(new Status(found.isEmpty() ? ERROR : SUCCESS), found));
    }

    /**
     * The places whose name or address holds the typed text, ignoring case. The bounds only bias the
     * real service's ranking, so they are not used; the filter keeps its country.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            String query, LatLngBounds bounds, AutocompleteFilter filter) {
        String text = query.toLowerCase(Locale.US);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : places()) {
            if (filter != null && filter.country != null && !filter.country.equals(place.country)) {
                continue;
            }
            String name = place.getName().toString();
            String address = place.getAddress().toString();
            if (name.toLowerCase(Locale.US).contains(text) || address.toLowerCase(Locale.US).contains(text)) {
                predictions.add(new AutocompletePrediction(place.id, name + ", " + address));
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(SUCCESS), predictions));
    }

    /** Lines of id|name|address|country|latitude|longitude; # starts a comment. */
    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    GeoDataApi.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|");
                    list.add(new Place(f[0], f[1], f[2], f[3],
                            new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = list;
        }
        return places;
    }
}
