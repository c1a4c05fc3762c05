/*
 * Shows a map-based trip confirmation screen that builds a BookingInfo fare from the launching
 * Intent, prices the trip, and passes the result to PaymentActivity. onCreate reads the extras
 * into fareDetails and shows the base charges, then requests payment settings whose username and
 * password arrive later through onResult. When the map is ready, drawRoute places markers and,
 * except for the line-standing flow, starts UrlFetchTask, which chains into DirectionsTask. That
 * task reads distance and duration, reprices fareDetails, and enables the pay button. The Standard
 * and Emergency toggles re-add the service price to fareDetails' current price and update the
 * payable amount shown on the button.
 */
package com.welsadex.customer.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.model.Category;
import com.welsadex.model.Duration;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.data.BookingInfo;
import com.welsadex.customer.data.DirectionsParser;
import com.welsadex.customer.data.ServiceItem;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives clicks for the toggles, info, back and pay views, the async map, and API results as the
 * ResultCallback registered with app; all of them read and update the shared fareDetails.
 */
public class TripLocationConfirmActivity extends BaseConsumerActivity implements View.OnClickListener, OnMapReadyCallback,
        ResultCallback {

    private static final String TAG = "TripLocationConfirmActivity";
    private TextView distanceView, durationView, chargeValueView, serviceChargeView, chargeLabelView;
    private LinearLayout emergencyLayout, standardLayout;
    private ImageView infoIcon, backIcon;
    private ServiceItem subCategoryService;
    private LatLng destLatLng, sourceLatLng;
    private Duration duration;
    private BookingInfo fareDetails;
    private Category serviceModel;
    private GoogleMap googleMap;
    /**
     * sourceType starts as "" so the repeated equals checks against the line-standing string work
     * when no "from" extra was passed; distanceValue and durationText are filled by
     * DirectionsTask, and userName and password by onResult.
     */
    private String sourceType = "", distanceValue, durationText, userName, password;
    private List<LatLng> routePoints;
    private ApiService authApiService;
    private Button payButton;

    /**
     * The amount is stored in fareDetails as well as shown, so the payable amount PaymentActivity
     * receives always matches the last amount displayed on the button.
     */
    private void showPayableAmount(double amount) {
        String toPay = getResources().getString(R.string.payable_amt) + " " + getResources().getString(
                R.string
                        .dolor) + CommonMethods.formatPrice(amount);
        payButton.setText(toPay);
        fareDetails.setPayableAmount(amount);
    }

    /**
     * The order is required: initFareDetails writes into views that initViews looks up, and
     * showServiceCharges reads the price and service item that initFareDetails stores.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_location_confirm);
        initViews();
        initFareDetails();
        showServiceCharges();
        fetchAuthSettings();
    }

    /**
     * Runs only from onMapReady, so googleMap is non-null by the time drawRoute uses it.
     */
    private void attachMap(GoogleMap map) {
        googleMap = map;
        drawRoute(sourceLatLng, destLatLng);
    }

    /**
     * Copies the Intent extras into fields and a new BookingInfo, and for the line-standing flow
     * hides the toggle, distance and duration views because there is no destination. A
     * "serviceBySubCat" extra is assumed, since getSubCatId is called on it unconditionally.
     */
    private void initFareDetails() {
        double sourceLat = 0.0, sourceLng = 0.0, destLat = 0.0, destLng = 0.0;
        String sourceAddress = "", destAddress = "";
        Intent startIntent = getIntent();
        if (startIntent != null) {
            if (startIntent.getSerializableExtra("serviceModel") != null) {
                serviceModel = (Category) startIntent.getSerializableExtra("serviceModel");
            }
            if (startIntent.getSerializableExtra("serviceBySubCat") != null) {
                subCategoryService = (ServiceItem) startIntent.getSerializableExtra("serviceBySubCat");
            }
            if (startIntent.getSerializableExtra("duration") != null) {
                duration = (Duration) startIntent.getSerializableExtra("duration");
            }
            if (startIntent.getStringExtra("from") != null) {
                sourceType = startIntent.getStringExtra("from");
            }
            if (startIntent.getStringExtra("sourceAdd") != null) {
                sourceAddress = startIntent.getStringExtra("sourceAdd");
            }
            if (startIntent.getStringExtra("destAdd") != null) {
                destAddress = startIntent.getStringExtra("destAdd");
            }
            if (startIntent.getStringExtra("time") != null) {
                destAddress = startIntent.getStringExtra("time");
            }
            // Missing coordinates default to 0.0; for line standing destLatLng stays null and the
            // end latitude stored is 0.0.
            sourceLat = startIntent.getDoubleExtra("sourceLat", 0.0);
            sourceLng = startIntent.getDoubleExtra("sourceLng", 0.0);
            sourceLatLng = new LatLng(sourceLat, sourceLng);
            if (!sourceType.equals(getResources().getString(R.string.line_standing))) {
                destLat = startIntent.getDoubleExtra("destLat", 0.0);
                destLng = startIntent.getDoubleExtra("destLng", 0.0);
                destLatLng = new LatLng(destLat, destLng);
                emergencyLayout.setVisibility(View.VISIBLE);
                standardLayout.setVisibility(View.VISIBLE);
                distanceView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
            } else {
                emergencyLayout.setVisibility(View.GONE);
                standardLayout.setVisibility(View.GONE);
                distanceView.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
            }
        }
        fareDetails = new BookingInfo();
        fareDetails.setCategory(serviceModel);
        fareDetails.setStartLat(sourceLat);
        fareDetails.setStartLng(sourceLng);
        fareDetails.setEndLat(destLat);
        fareDetails.setPaymentType(sourceType);
        if (!sourceType.equals(getResources().getString(R.string.line_standing))) {
            fareDetails.setEndLng(destLng);
            fareDetails.setEndAddress(destAddress);
        }
        fareDetails.setStartAddress(sourceAddress);
        fareDetails.setSelected(false);
        fareDetails.setServiceItem(subCategoryService);
        // With a sub-category id of 0, no charge label is set and the price stays as BookingInfo
        // leaves it. Otherwise, line standing takes the duration's price, id 7 takes the ride
        // rate, and any other id takes the delivery rate.
        if (subCategoryService.getSubCatId() != 0) {
            if (sourceType.equals(getResources().getString(R.string.line_standing))) {
                chargeLabelView.setText(getResources().getString(R.string.standard_charges));
                // The duration price carries the currency prefix, so it is stripped before
                // parsing; a price that is still not numeric after removal makes parseDouble
                // throw.
                fareDetails.setPrice(Double.parseDouble(duration.getPrice().replace(getResources().getString(R
                        .string.dolor), "")));
            } else if (subCategoryService.getSubCatId() != 7) {
                chargeLabelView.setText(getResources().getString(R.string.delivery_charges));
                fareDetails.setPrice(Double.parseDouble(getResources().getString(R.string
                        .deliverycharge)));
            } else {
                chargeLabelView.setText(getResources().getString(R.string.ride_charge));
                fareDetails.setPrice(Double.parseDouble(getResources().getString(R.string
                        .ridecharge)));
            }
        }
    }

    /**
     * Creating the auth service is wrapped so a failure only logs; fetchAuthSettings later calls
     * authApiService directly.
     */
    private void initViews() {
        try {
            authApiService = ApiClient.createAuthService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        distanceView = findViewById(R.id.tvDistance);
        durationView = findViewById(R.id.tvDuration);
        emergencyLayout = findViewById(R.id.llEmergencyView);
        standardLayout = findViewById(R.id.llStandardView);
        chargeLabelView = findViewById(R.id.tvTypeOfCharge);
        chargeValueView = findViewById(R.id.tvTypeCharge);
        serviceChargeView = findViewById(R.id.tvServiceCharge);
        infoIcon = findViewById(R.id.imInfo);
        backIcon = findViewById(R.id.imBack);
        payButton = findViewById(R.id.btnPayAmount);
        // Payment stays disabled until DirectionsTask has priced the route from a real distance.
        payButton.setEnabled(false);
        standardLayout.setOnClickListener(this);
        emergencyLayout.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    /**
     * Computes the first payable total before any route is known, as the base price plus the
     * standard service price; for example, a base of 5 and a service price of 20 gives 25.
     */
    private void showServiceCharges() {
        String price;
        double serviceCharge;
        double charge = 0.0;
        routePoints = new ArrayList<>();
        // For line standing, the service-charge view shows the duration price text, which already
        // includes the currency prefix, and the type-charge view shows the formatted service
        // price. Otherwise, the service-charge view shows the prefix followed by the raw service
        // price.
        if (sourceType.equals(getResources().getString(R.string.line_standing))) {
            price = duration.getPrice();
            String typeCharge = getResources().getString(R.string.dolor) + CommonMethods.formatPrice(subCategoryService
                    .getPrice());
            chargeValueView.setText(typeCharge);
        } else {
            price = getResources().getString(R.string.dolor) + subCategoryService.getPrice();
        }
        serviceCharge = subCategoryService.getPrice();
        charge += fareDetails.getPrice() + subCategoryService.getPrice();
        serviceChargeView.setText(price);
        fareDetails.setServicePrice(serviceCharge);
        showPayableAmount(charge);
    }

    /**
     * Requests the map only while none is attached; because onResume calls this, each resume
     * retries until onMapReady has delivered one.
     */
    private void loadMap() {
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

    /**
     * Re-registers this activity as the result callback on every resume so API responses arriving
     * after a return to this screen are delivered to onResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setFooterVisible(false);
        updateFooterSelection(homeTab);
        setToolbarTitle(true, getResources().getString(R.string.location));
        setBackButtonVisible(true);
        setSpinnerVisible(false);
        loadMap();
        app.setResultCallback((ResultCallback) this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        attachMap(map);
    }

    /**
     * Clears earlier markers and lines, pins the source, and for trips with a destination also
     * pins the drop point and starts the directions download whose result DirectionsTask later
     * draws. drop is read only in that branch, so a null destination is fine for line standing.
     */
    public void drawRoute(LatLng source, LatLng drop) {
        try {
            googleMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MarkerOptions marker = new MarkerOptions().position(new LatLng(source.latitude, source.longitude))
                .title(fareDetails.getStartAddress());
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin));
        googleMap.addMarker(marker);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(source);
        if (!sourceType.equals(getResources().getString(R.string.line_standing))) {
            marker = new MarkerOptions().position(new LatLng(drop.latitude, drop.longitude))
                    .title(fareDetails.getEndAddress());
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin));
            googleMap.addMarker(marker);
            builder.include(drop);
            String waypoints = "&mode=driving";
            if (waypoints.length() > 0) {
                // Starts the chain UrlFetchTask → DirectionsTask → showRoute, which sets distance,
                // duration and price once the response arrives.
                String url = CommonMethods.buildDirectionsUrl(source, drop);
                UrlFetchTask urlFetchTask = new UrlFetchTask();
                urlFetchTask.execute(url);
            }
            // Fits both pins in view with 12 pixels of padding around the bounds.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 12));
        } else {
            // With only one point there are no bounds to fit, so the camera centres on the source
            // at zoom level 12.
            CameraPosition position = new CameraPosition.Builder().target(source).zoom(12).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * The request's resource string serves both as the call path and as the tag onResult matches
     * on, so the same string is needed for both steps.
     */
    private void fetchAuthSettings() {
        app.setResultCallback((ResultCallback) this);
        retrofit2.Call<JsonElement> call = authApiService.postPath(getResources().getString(R.string
                .get_authorize_dot_net_settings));
        if (apiClient != null) {
            apiClient.callApi(this, app, call, getResources().getString(R.string
                    .get_authorize_dot_net_settings));
        }
    }

    /**
     * Only a status-200 response with the settings tag is used; its "data" object supplies the
     * credentials forwarded as extras when Pay is tapped.
     */
    @Override
    public void onResult(JsonObject response, String tag) {
        Log.i(TAG, "Response from " + tag);
        if (response.get("status").getAsInt() == 200 && tag.equalsIgnoreCase(getResources()
                .getString(R.string
                        .get_authorize_dot_net_settings))) {
            JsonObject dataObj = response.get("data").getAsJsonObject();
            Log.i(TAG, "Response JsonObject " + tag);
            userName = dataObj.get("username").getAsString();
            password = dataObj.get("password").getAsString();
        }
    }

    /**
     * The toggle cases fall through to a single showPayableAmount call at the end, while pay,
     * info, back and unknown ids return early without changing the amount.
     */
    @Override
    public void onClick(View v) {
        String charge = "";
        double payableAmount = 0;
        switch (v.getId()) {
            case R.id.llStandardView:
                // Standard clears the emergency flag and adds the ordinary service price to the
                // current base price; for example, 12.5 + 20 gives 32.5.
                fareDetails.setSelected(false);
                standardLayout.setBackground(CommonMethods.getDrawableCompat(this, R.drawable
                        .bg_purple_circle));
                emergencyLayout.setBackground(CommonMethods.getDrawableCompat(this, R.drawable.bg_gray_circle));
                charge = getResources().getString(R.string.dolor) + subCategoryService.getPrice();
                serviceChargeView.setText(charge);
                payableAmount = fareDetails.getPrice() + subCategoryService.getPrice();
                break;
            // Sends the whole fareDetails along with the credentials from onResult; if that
            // response has not yet arrived, both extras are null.
            case R.id.btnPayAmount:
                Intent paymentIntent = new Intent(this, PaymentActivity.class);
                paymentIntent.putExtra("finalModel", fareDetails);
                paymentIntent.putExtra("userName", userName);
                paymentIntent.putExtra("password", password);
                startActivity(paymentIntent);
                return;
            case R.id.llEmergencyView:
                // Emergency uses the emergency price when it is positive and falls back to the
                // standard price otherwise; for example, with a base of 12.5, an emergency price
                // of 30 and a standard price of 20, the total is 42.5, and with an emergency price
                // of 0 it is 32.5.
                fareDetails.setSelected(true);
                emergencyLayout.setBackground(CommonMethods.getDrawableCompat(this, R.drawable
                        .bg_purple_circle));
                standardLayout.setBackground(CommonMethods.getDrawableCompat(this, R.drawable.bg_gray_circle));
                double fareAmount;
                if (subCategoryService.getEmergencyPrice() > 0) {
                    charge = getResources().getString(R.string.dolor) + subCategoryService
                            .getEmergencyPrice();
                    fareAmount = fareDetails.getPrice();
                    fareAmount += subCategoryService.getEmergencyPrice();
                } else {
                    charge = getResources().getString(R.string.dolor) + subCategoryService.getPrice();
                    fareAmount = fareDetails.getPrice();
                    fareAmount += subCategoryService.getPrice();
                }
                payableAmount = fareAmount;
                serviceChargeView.setText(charge);
                break;
            case R.id.imInfo:
                String infoText = "";
                if (sourceType.equals(getResources().getString(R.string.line_standing))) {
                    infoText = getResources().getString(R.string.flat_free_service);
                } else {
                    // The ride text versus delivery text is chosen from the first sub-category of
                    // the booked category, not from subCategoryService, so the category needs at
                    // least one sub-category.
                    if (fareDetails.getCategory().getSubCategories().get(0).getId() == 7) {
                        infoText = getResources().getString(R.string.info_text_for_ride) + getResources()
                                .getString(R.string.ridecharge) + " " + getResources().getString(R.string.per_miles);
                    } else {
                        infoText = getResources().getString(R.string.info_text) + getResources()
                                .getString(R.string.deliverycharge) + " " + getResources().getString(R.string
                                .per_miles);
                    }
                }
                showTitleHeadingDialog(infoText, getResources().getString(R.string.info));
                return;
            case R.id.imBack:
                finish();
                return;
            default:
                return;
        }
        // Rounds to two decimals before display so floating-point sums such as 12.1 + 20.2 show as
        // 32.3.
        showPayableAmount(CommonMethods.roundTwoDecimals(payableAmount));
    }

    /**
     * Downloads the directions response off the main thread and hands it to DirectionsTask from
     * onPostExecute, which runs on the main thread.
     */
    private class UrlFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = CommonMethods.downloadText(url[0]);
            } catch (Exception e) {
                // A failed download yields "", which DirectionsTask then fails to parse, so its
                // routes stay null and no distance is set.
                return "";
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            CommonMethods.logDebug("Result of api ", result);
            DirectionsTask task = new DirectionsTask();
            task.execute(result);
        }
    }

    /**
     * Parses the directions JSON in the background, and in onPostExecute draws the polyline and
     * reprices the trip from the first leg of the first route.
     */
    private class DirectionsTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonString) {
            List<List<HashMap<String, String>>> routes = null;
            String distance;
            String duration;
            try {
                JSONObject jObject = new JSONObject(jsonString[0]);
                JSONObject routeObj = jObject.getJSONArray("routes").getJSONObject(0);
                JSONObject specObj = routeObj.getJSONArray("legs").getJSONObject(0);
                distance = specObj.getJSONObject("distance").getString("value");
                duration = specObj.getJSONObject("duration").getString("text");
                // These fields are written on the background thread and read in showRoute after
                // onPostExecute; a parse failure leaves them at their earlier values.
                durationText = duration;
                distanceValue = distance;
                CommonMethods.logDebug("Distance", distance);
                CommonMethods.logDebug("time", duration);
                DirectionsParser parser = new DirectionsParser();
                routes = parser.parseDirections(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            showRoute(result);
        }

        /**
         * Flattens every path into one point list, so all returned paths become a single polyline
         * drawn in the theme's purple.
         */
        protected void showRoute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            lineOptions = new PolylineOptions();
            points = new ArrayList<>();
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    List<HashMap<String, String>> path = result.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                }
            }
            // Pricing runs only once a distance string has been parsed, and this is the only place
            // that enables the pay button.
            if (distanceValue != null && distanceValue.length() > 0) {
                Double distanceInMile = CommonMethods.metersToMiles(distanceValue);
                CommonMethods.logDebug("Distance", "" + distanceInMile);
                String distance = distanceInMile + " mi";
                Double mile = CommonMethods.roundTwoDecimals(distanceInMile);
                distanceView.setText(mile + " mi");
                fareDetails.setTripDistance(distance);
                int milage = distanceInMile.intValue();
                // Splits the mile value at the decimal point and adjusts the whole-mile count from
                // the fraction digits; for example, 7.5 gives ["7","5"], and since 5 > 1 milage
                // becomes 8, while 7.1 gives a fraction of 1, which matches neither branch and
                // leaves 7.
                String[] miles = String.valueOf(distanceInMile).split("\\.");
                int value = 0;
                if (miles[1] != null && Long.parseLong(miles[1]) > 0 && miles.length == 2) {
                    long decimalNumber = Long.parseLong(miles[1]);
                    if (decimalNumber < 1) {
                        value = -1;
                    } else if (decimalNumber > 1) {
                        value = 1;
                    }
                    milage += value;
                }
                double charge = 0;
                // The delivery fare is the distance times the per-mile delivery rate from
                // resources; for example, 4 miles at a rate of 2 gives 8.0.
                charge = distanceInMile * Double.parseDouble(getResources().getString(R.string.deliverycharge));
                if (subCategoryService.getSubCatId() == 7) {
                    // rides up to 5 miles cost a flat 8.0, longer ones add the per-mile rate beyond that
                    if (distanceInMile <= 5.0) {
                        charge = 8.0;
                    } else {
                        double extraMiles = distanceInMile - 5.0;
                        charge = extraMiles * Double.parseDouble(getResources().getString(R.string.ridecharge));
                        charge += 8.0;
                    }
                }
                // This replaces the price set in initFareDetails, so later Standard or Emergency
                // clicks add their charge to the distance-based fare.
                fareDetails.setPrice(charge);
                String chargeValue = getResources().getString(R.string.dolor) + charge;
                chargeValueView.setText(getResources().getString(R.string.dolor) + CommonMethods
                        .roundTwoDecimals(charge));
                // The payable total is the trip charge plus the service price stored by
                // showServiceCharges; for example, 14.0 + 20.0 gives 34.0.
                double payableAmount = charge + fareDetails.getServicePrice();
                payableAmount = CommonMethods.roundTwoDecimals(payableAmount);
                showPayableAmount(payableAmount);
                payButton.setEnabled(true);
            }
            if (durationText != null && durationText.length() > 0) {
                durationView.setText(durationText);
                fareDetails.setArrivalTime(durationText);
            }
            // The line is added even when there are no points, after any pricing, so the fare is
            // shown regardless of how the line draws.
            lineOptions.addAll(points);
            lineOptions.width(8.0F);
            lineOptions.color(getResources().getColor(R.color.color_bg_purple));
            googleMap.addPolyline(lineOptions);
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
