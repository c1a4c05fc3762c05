/*
 * Lets the user choose a pickup address and, for categories other than line standing, a drop-off
 * address, using Places autocomplete fields biased to a box around the saved city, then passes the
 * addresses and coordinates on. Choosing a prediction fetches the place by id, and the place
 * listeners keep the text and LatLng only for addresses containing a VA, MD or DC marker. At start
 * a geocode request for the saved city runs through GeocodeTask and then GeocodeParseTask; when it
 * yields coordinates, both adapters are rebuilt around them. Confirm checks text and coordinates,
 * then opens TripLocationConfirmActivity or LineStandingActivity for a logged-in user, or a login
 * dialog otherwise.
 */
package com.welsadex.customer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.adapters.PlaceAutocompleteAdapter;
import com.welsadex.customer.data.GeocodeParser;
import com.welsadex.customer.data.ServiceItem;
import com.welsadex.dialog.LoginRequiredDialogFragment;
import com.welsadex.model.Category;
import com.welsadex.model.User;
import com.welsadex.usermodule.LoginActivity;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.Prefs;
import com.welsadex.util.Validator;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Requesting place service, from Google Places API.
 * Both source and destination places can be searched from here.
 * Current location of client can be set as Source address.
 */
public class CustomerMapActivity extends BaseConsumerActivity implements View.OnClickListener, OnMapReadyCallback, LoginRequiredDialogFragment.LoginListener {

    private static final String TAG = "CustomerMapActivity";
    private GoogleMap googleMap;
    private Button confirmButton;
    private AutoCompleteTextView sourceView, destView;
    private GoogleApiClient googleApiClient;
    private PlaceAutocompleteAdapter sourceAdapter, destAdapter;
    private Category serviceModel;
    private ServiceItem serviceBySubCat;
    private String from = "";
    /**
     * A null value means no accepted address for that field; Confirm refuses to continue while a
     * needed one is null.
     */
    private LatLng sourceLatLng, destLatLng;
    /**
     * First holds the launching Intent, then is replaced by the outgoing Intent in
     * proceedToNextScreen.
     */
    private Intent intent;
    /**
     * Set only by GeocodeParseTask once the geocode response has been parsed.
     */
    private LatLng geocodedLatLng;
    /**
     * The city name is URL-encoded after address=, so a city containing spaces or reserved
     * characters still gives a valid request.
     */
    private static String GEOCODE_URL = System.getProperty("welsadex.google", "http://maps.googleapis.com/") + "maps/api/geocode/json?address=";
    private LinearLayout currentLocationLayout;

    /**
     * The tapped position indexes the adapter's predictions; the place details are then fetched
     * asynchronously by id and delivered to sourcePlaceListener.
     */
    private AdapterView.OnItemClickListener sourceItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final PlaceAutocompleteAdapter.PlacePrediction item = sourceAdapter.getPrediction(position);
            final String placeId = String.valueOf(item.placeId);

            CommonMethods.logDebug("", "Selected: " + item.description);

            Places.GeoDataApi.getPlaceById(googleApiClient, placeId).setResultCallback(sourcePlaceListener);
            CommonMethods.logDebug("", "Fetching details for ID: " + item.placeId);
        }
    };

    private ResultCallback<PlaceBuffer> sourcePlaceListener = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // On a failed query the buffer is released and the field text and sourceLatLng are
            // left as they were.
            if (!places.getStatus().isSuccess()) {
                CommonMethods.logDebug("", "Place query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
                return;
            }
            // Selecting the first object buffer.
            Place place = places.get(0).freeze();

            // sourceLatLng is stored before the region check; an address rejected below clears it
            // again along with the text.
            sourceLatLng = place.getLatLng();

            // The frozen place is still read after the buffer is released.
            places.release();
            // Prefixing "" turns a null address into the text "null", so the contains checks below
            // never run on null.
            String city = "" + place.getAddress();

            Prefs.getString(CustomerMapActivity.this, "city", "");
            // Only addresses in Virginia, Maryland or DC are accepted.
            if (city.contains(" VA ") || city.contains(" MD ") || city.contains(" DC")) {
                sourceView.setText(place.getAddress());
                // Puts the cursor at the end of the chosen address.
                sourceView.setSelection(sourceView.getText().length());
                sourceView.dismissDropDown();
                CommonMethods.hideKeyboard(CustomerMapActivity.this);
            } else {
                sourceView.setText("");
                sourceLatLng = null;
                showTitleHeadingDialog(getResources().getString(R.string.out_of_city),
                        getResources().getString(R.string.out_of_city_title));
            }
        }
    };


    private AdapterView.OnItemClickListener destItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same flow as the source field, with the place details delivered to
            // destPlaceListener.
            final PlaceAutocompleteAdapter.PlacePrediction item = destAdapter.getPrediction(position);
            final String placeId = String.valueOf(item.placeId);
            CommonMethods.logDebug("description", "Selected: " + item.description);

            CommonMethods.logDebug("placeId", "Fetching details for ID: " + item.placeId);

            Places.GeoDataApi.getPlaceById(googleApiClient, placeId).setResultCallback(destPlaceListener);
        }
    };

    private ResultCallback<PlaceBuffer> destPlaceListener = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                CommonMethods.logDebug("", "Place query did not complete. Error: " +
                        places.getStatus().toString());
            } else {
                // Selecting the first object buffer.
                Place place = places.get(0);
                // As with the source, destLatLng is cleared when the region check rejects the
                // address, as Confirm tests only that it is non-null.
                destLatLng = place.getLatLng();
                String city = "" + place.getAddress();

                Prefs.getString(CustomerMapActivity.this, "city", "");
                // Same region test as the source: " VA " and " MD " need a space on both sides, so
                // an address ending in ", VA" with nothing after it fails, while " DC" matches
                // with or without text following.
                if (city.contains(" VA ") || city.contains(" MD ") || city.contains(" DC")) {
                    destView.setText(place.getAddress());
                    destView.setSelection(destView.getText().length());
                    destView.dismissDropDown();
                    CommonMethods.hideKeyboard(CustomerMapActivity.this);
                } else {
                    destView.setText("");
                    destLatLng = null;
                    showTitleHeadingDialog(getResources().getString(R.string.out_of_city),
                            getResources().getString(R.string.out_of_city_title));
                }
                CommonMethods.logDebug("place.getAddress()", "" + place.getAddress());
                CommonMethods.logDebug("place.getAddress()", "" + place.getName());
            }
            // Released on both the failure and success paths.
            places.release();
        }
    };

    /**
     * Uses the app's last known coordinates. The second animation, to zoom 12, is started right
     * after the first and takes over from it.
     */
    private void moveCameraToCurrent(GoogleMap googleMap) {
        LatLng latLng = new LatLng(app.getLatitude(), app.getLongitude());
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    /**
     * Each extra is optional. When "from" is absent it stays "", so the line-standing substring
     * checks elsewhere are false and both fields stay visible.
     */
    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("serviceModel") != null) {
                serviceModel = (Category) intent.getSerializableExtra("serviceModel");
            }
            if (intent.getSerializableExtra("serviceBySubCat") != null) {
                serviceBySubCat = (ServiceItem) intent.getSerializableExtra("serviceBySubCat");
            }
            if (intent.getStringExtra("from") != null) {
                from = intent.getStringExtra("from");
                CommonMethods.logDebug("get category name", " ---- " + from);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_map);
        readIntentExtras();
        // The geocode request is started asynchronously before initViews, but its result normally
        // arrives later, so the autocomplete bounds below usually fall back to the session
        // location until the result rebuilds them.
        geocodeCurrentCity();
        initViews();
        setListeners();
    }


    private void initViews() {

        // The adapters created below start with a null client; onConnected, or GeocodeParseTask,
        // supplies it later.
        buildApiClient();

        sourceView = findViewById(R.id.autoCompleteTextViewSource);
        // Suggestions start after two typed characters.
        sourceView.setThreshold(2);
        sourceView.setOnItemClickListener(sourceItemClickListener);
        sourceView.setDropDownBackgroundResource(R.drawable.popup_bg);
        if (geocodedLatLng != null)
            setupAutoComplete(geocodedLatLng, 0);
        else
            setupAutoComplete(new LatLng(app.getLatitude(), app.getLongitude()), 0);

        destView = findViewById(R.id.autoCompleteTextViewDest);
        destView.setThreshold(2);
        destView.setOnItemClickListener(destItemClickListener);
        destView.setDropDownBackgroundResource(R.drawable.popup_bg);
        if (geocodedLatLng != null)
            setupAutoComplete(geocodedLatLng, 1);
        else setupAutoComplete(new LatLng(app.getLatitude(), app.getLongitude()), 1);


        // The destination field is hidden only for line-standing categories, which also makes
        // Confirm skip every destination check.
        destView.setVisibility(View.VISIBLE);
        if (from.contains(getResources().getString(R.string.line_standing))) {
            destView.setVisibility(View.GONE);
            sourceView.setHint(getResources().getString(R.string.where_to_stand));
        }
        currentLocationLayout = findViewById(R.id.llUseCurrentLocation);
        confirmButton = findViewById(R.id.mapButtonConfirm);
    }

    /**
     * Reads the saved city, defaulting to ""; the request is sent even when the city is empty.
     */
    private void geocodeCurrentCity() {
        String city = Prefs.getString(this, "city", "");
        String geocode = GEOCODE_URL + Uri.encode(city) + "&sensor=false";
        new GeocodeTask().execute(geocode);
    }


    /**
     * Listeners are attached after initViews, which must have found both views; a failure in
     * initMap is caught and printed.
     */
    private void setListeners() {
        currentLocationLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        try {
            initMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the GoogleApiClient used for the Google Places API.
     */
    private void buildApiClient() {
        // enableAutoManage ties the connection to this activity's lifecycle, and this activity
        // receives failures through onConnectionFailed and connection changes through onConnected
        // and onConnectionSuspended.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .enableAutoManage(this, 0, this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .build();
    }

    private void initMap() {
        // The map is requested only while none is held, so the call from onResume does nothing
        // once onMapReady has run.
        if (googleMap == null) {
            try {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void proceedToNextScreen() {
        // The user is stored as JSON under "user". Gson gives null for the empty default, so no
        // stored user and a user id of 0 both lead to the login dialog.
        String user = Prefs.getString(this, "user", "");
        User mUser = gson.fromJson(user, User.class);
        if (mUser != null) {
            if (mUser.getUserId() != 0) {
                // Only the non-line-standing path adds the drop-off address and coordinates; the
                // pickup extras below are added on both paths.
                if (!from.contains(getResources().getString(R.string.line_standing))) {
                    intent = new Intent(this, TripLocationConfirmActivity.class);
                    intent.putExtra("destAdd", destView.getText().toString());
                    if (destLatLng != null) {
                        intent.putExtra("destLat", destLatLng.latitude);
                        intent.putExtra("destLng", destLatLng.longitude);
                    }
                } else {
                    intent = new Intent(this, LineStandingActivity.class);
                }
                intent.putExtra("serviceModel", serviceModel);
                // "from" is taken again from serviceModel rather than from the incoming "from"
                // extra.
                intent.putExtra("from", serviceModel.getCategoryName());
                intent.putExtra("serviceBySubCat", serviceBySubCat);
                // Coordinates are added only when present, while the address text is always sent.
                if (sourceLatLng != null) {
                    intent.putExtra("sourceLat", sourceLatLng.latitude);
                    intent.putExtra("sourceLng", sourceLatLng.longitude);
                }
                intent.putExtra("sourceAdd", sourceView.getText().toString());
                startActivity(intent);
            } else {
                LoginRequiredDialogFragment dialog = new LoginRequiredDialogFragment();
                dialog.show(getSupportFragmentManager(), "");
            }
        } else {
            LoginRequiredDialogFragment dialog = new LoginRequiredDialogFragment();
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Both adapters are left without a client until onConnected supplies it again.
        sourceAdapter.setApiClient(null);
        destAdapter.setApiClient(null);
        CommonMethods.logDebug("", "Google Places API connection suspended.");
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Gives both adapters the client once the connection is up.
        sourceAdapter.setApiClient(googleApiClient);
        destAdapter.setApiClient(googleApiClient);
        CommonMethods.logDebug("", "Google Places API connected.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        CommonMethods.logDebug("", "Google Places API connection failed with error code: "
                + connectionResult.getErrorCode());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        moveCameraToCurrent(this.googleMap);
    }


    /**
     * Builds a box 0.1 degrees each way around the point: for (10.0, 20.0) it spans latitudes 9.9
     * to 10.1 and longitudes 19.9 to 20.1. num 0 rebuilds the source adapter, 1 the destination
     * adapter, and any other value does nothing. New adapters start with a null client, so callers
     * after connection must set it again.
     */
    public void setupAutoComplete(LatLng latLng, int num) {

        LatLng northEast, southWest;
        northEast = new LatLng(latLng.latitude + .1, latLng.longitude + .1);
        southWest = new LatLng(latLng.latitude - .1, latLng.longitude - .1);
        LatLngBounds bounds = LatLngBounds.builder().include(northEast).include(southWest).build();

        if (num == 0) {
            sourceAdapter = new PlaceAutocompleteAdapter(this, bounds, null);
            sourceView.setAdapter(sourceAdapter);
        }
        if (num == 1) {
            destAdapter = new PlaceAutocompleteAdapter(this, bounds, null);
            destView.setAdapter(destAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llUseCurrentLocation:
                // Nothing happens while the app has no address. Otherwise the saved city name must
                // equal a state's string and the address must carry that state's marker; for
                // example, a saved Maryland city with an address containing " VA " is rejected
                // with the out-of-city dialog.
                if (app.getAddress() != null && app.getAddress().length() > 0) {
                    String cityName = Prefs.getString(this, "city", "");
                    if (cityName.equals(getResources().getString(R.string.virginia)) && app.getAddress().contains(" VA ")) {
                        sourceLatLng = new LatLng(app.getLatitude(), app.getLongitude());
                        sourceView.setText(app.getAddress());
                    } else if (cityName.equals(getResources().getString(R.string.maryland)) && app.getAddress().contains(" MD ")) {
                        sourceLatLng = new LatLng(app.getLatitude(), app.getLongitude());
                        sourceView.setText(app.getAddress());
                    } else if (cityName.equals(getResources().getString(R.string.washington_dc)) && app.getAddress().contains(" DC")) {
                        sourceLatLng = new LatLng(app.getLatitude(), app.getLongitude());
                        sourceView.setText(app.getAddress());
                    } else {
                        sourceView.setText("");
                        showTitleHeadingDialog(getResources().getString(R.string.out_of_city),
                                getResources().getString(R.string.out_of_city_title));
                    }

                }
                break;
            case R.id.mapButtonConfirm:
                // The source text must pass validation and have coordinates. If the destination
                // field is hidden, the flow continues at once; otherwise the destination text and
                // coordinates are required as well, and missing coordinates show the matching
                // dialog.
                if (Validator.isRequired(sourceView, true)) {
                    if (sourceLatLng != null) {
                        if ((destView.getVisibility() == View.VISIBLE) == false) {
                            proceedToNextScreen();
                        } else {
                            if (Validator.isRequired(destView, true)) {
                                if (destLatLng != null) {
                                    proceedToNextScreen();
                                } else {
                                    showTitleDialog(getResources().getString(R.string.valid_drop_location));
                                }
                            }
                        }
                    } else {
                        showTitleDialog(getResources().getString(R.string.valid_pickup_location));
                    }
                }
                break;
        }
    }


    /**
     * First stage of the geocode lookup: downloads the response text on a background thread and
     * hands it to GeocodeParseTask. A download error is logged and null is passed on.
     */
    private class GeocodeTask extends AsyncTask {
        String jsonResponse = null;

        @Override
        protected String doInBackground(Object[] params) {
            try {
                jsonResponse = CommonMethods.downloadText((String) params[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return jsonResponse;
        }

        @Override
        protected void onPostExecute(Object object) {
            GeocodeParseTask parseTask = new GeocodeParseTask();
            parseTask.execute((String) object);
        }
    }


    // parse json
    class GeocodeParseTask extends AsyncTask {
        JSONObject jObject;

        /**
         * Parses the JSON on a background thread; any exception, including one from a null body,
         * is logged and leaves result null.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            List<HashMap<String, String>> result = null;
            GeocodeParser dataParser = new GeocodeParser();

            try {
                jObject = new JSONObject((String) params[0]);
                result = dataParser.parseResults(jObject);

            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object object) {
            List<HashMap<String, String>> result = (List<HashMap<String, String>>) object;
            if (result == null) {
                return;
            }
            // Each entry overwrites geocodedLatLng, so the last result's coordinates are the ones
            // used.
            for (int i = 0; i < result.size(); i++) {
                HashMap<String, String> hashMap = result.get(i);

                double latitude = Double.parseDouble(hashMap.get("lat"));
                double longitude = Double.parseDouble(hashMap.get("lng"));
                String name = hashMap.get("formatted_address");
                geocodedLatLng = new LatLng(latitude, longitude);

            }
            // Both adapters are rebuilt around the geocoded point and given the client directly,
            // since onConnected may already have run for the adapters these replace.
            if (geocodedLatLng != null) {
                setupAutoComplete(geocodedLatLng, 0);
                setupAutoComplete(geocodedLatLng, 1);
                sourceAdapter.setApiClient(googleApiClient);
                destAdapter.setApiClient(googleApiClient);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFooterVisible(true);
        updateFooterSelection(homeTab);
        setToolbarTitle(true, (getResources().getString(R.string.location)));
        setBackButtonVisible(true);
        setSpinnerVisible(false);
        // Requests the map again only if it is not ready yet.
        initMap();
    }

    @Override
    public void openLoginScreen() {
        // Called by LoginRequiredDialogFragment through LoginListener.
        startActivity(new Intent(this, LoginActivity.class));

    }

}
