/*
 * Supplies place autocomplete suggestions from Google Places as filterable list rows. The filter's
 * background step calls fetchPredictions, which blocks on the Places API using the client stored
 * by setApiClient. publishResults stores the returned list in predictions, which getCount, getView
 * and getPrediction read. With no connected client, a failed request or an empty result,
 * predictions becomes null and the list shows no rows. Each row shows a prediction's full text,
 * and callers take the place id from getPrediction.
 */
package com.welsadex.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welsadex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

//Place autocomplete adapter.
public class PlaceAutocompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * Passed to each autocomplete request as the area to bias results toward.
     */
    private LatLngBounds bounds;
    private AutocompleteFilter filter;
    private Context context;
    private GoogleApiClient apiClient;
    private ArrayList<PlacePrediction> predictions;

    public PlaceAutocompleteAdapter(Context context, LatLngBounds bounds, AutocompleteFilter filter) {
        this.bounds = bounds;
        this.filter = filter;
        this.context = context;
        // Replaces the filter passed in with one limited to country code US, so the constructor
        // argument is not used for requests.
        this.filter = new AutocompleteFilter.Builder().setCountry("US").build();
    }

    private ArrayList<PlacePrediction> fetchPredictions(CharSequence sequence) {
        // Returns null when no connected client has been stored.
        if (apiClient != null) {
            // await blocks for up to 60 seconds, so this must run off the main thread, as it does
            // from performFiltering.
            AutocompletePredictionBuffer buffer = Places.GeoDataApi.getAutocompletePredictions(apiClient, sequence.toString(), bounds, filter).await(60, TimeUnit.SECONDS);

            if (buffer.getStatus().isSuccess()) {
                Iterator<AutocompletePrediction> iterator = buffer.iterator();

                ArrayList<PlacePrediction> list = new ArrayList<>(buffer.getCount());

                while (iterator.hasNext()) {
                    AutocompletePrediction prediction = iterator.next();
                    // Copies the id and full text out, with no character style, so the data stays
                    // usable after the buffer is released.
                    list.add(new PlacePrediction(prediction.getPlaceId(), prediction.getFullText(null)));
                }
                // The buffer is released on both the success and failure paths once its data has
                // been copied.
                buffer.release();
                return list;
            } else {
                buffer.release();
            }
        }
        return null;
    }

    public PlacePrediction getPrediction(int i) {
        // Valid only for positions below getCount; it throws if predictions is null or the index
        // is out of range.
        return predictions.get(i);
    }

    public void setApiClient(GoogleApiClient apiClient) {
        // Stores only a connected client; null or a disconnected client is stored as null, which
        // makes fetchPredictions return null.
        this.apiClient = apiClient == null || !apiClient.isConnected() ? null : apiClient;
    }

    @Override
    public int getCount() {
        // predictions stays null until a filter run returns a list, and a failed run sets it back
        // to null; either way there are no rows.
        return predictions == null ? 0 : predictions.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence sequence) {
                FilterResults results = new FilterResults();
                // A null query leaves results empty, with count 0.
                if (sequence != null) {
                    // This runs on the filter's worker thread, so the list the views read from is
                    // replaced only in publishResults, on the main thread.
                    ArrayList<PlacePrediction> list = fetchPredictions(sequence);
                    if (list != null) {
                        results.values = list;
                        results.count = list.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence sequence, FilterResults filterResults) {
                // A successful request with zero predictions also has count 0, so it takes the
                // null branch.
                if (filterResults != null && filterResults.count > 0) {
                    predictions = (ArrayList<PlacePrediction>) filterResults.values;
                    notifyDataSetChanged();
                } else {
                    predictions = null;
                    // Tells the list that its data is no longer valid, rather than merely changed.
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getPrediction(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        PlaceViewHolder holder;

        if (view == null) {
            view = vi.inflate(R.layout.view_place_list, viewGroup, false);
            holder = new PlaceViewHolder();
            holder.nameView = view.findViewById(R.id.tvPlace);
            view.setTag(holder);
        } else {
            holder = (PlaceViewHolder) view.getTag();
        }

        // The row text is the description, via PlacePrediction.toString.
        holder.nameView.setText(predictions.get(position).toString());
        return view;
    }

    class PlaceViewHolder {
        TextView nameView;
    }

    /**
     * Pairs a place id with its full description text for one row.
     */
    public class PlacePrediction {
        public CharSequence placeId;
        public CharSequence description;

        PlacePrediction(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        /**
         * description must be non-null here, or this throws NullPointerException.
         */
        public String toString() {
            return description.toString();
        }
    }
}
