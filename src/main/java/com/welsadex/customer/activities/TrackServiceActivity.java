/*
 * Screen that draws a booking's pickup and drop from the runnerRouteData extra on a map and
 * follows the runner. onCreate loads the booking and the stored user and asks for the map
 * asynchronously. onMapReady places the fixed markers, and onResume asks the base activity to
 * track the runner. Each onTrackingStarted call then moves one reused runner marker on the UI
 * thread.
 */
package com.welsadex.customer.activities;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.model.User;
import com.welsadex.runner.request.ServiceRequest;
import com.welsadex.util.Prefs;

import org.json.JSONObject;

/**
 * Customer's view of an accepted booking: the pickup and drop on the map, and the runner's marker
 * moved to each position the tracking socket brings.
 */
public class TrackServiceActivity extends BaseConsumerActivity implements OnMapReadyCallback {

    private GoogleMap googleMap;
    /**
     * Created at the first position and only moved after that, so there is a single runner marker.
     */
    private Marker runnerMarker;
    private ServiceRequest routeData;
    private User user;

    // A "lat,lng" string as the bookings and the socket carry it; null when empty.
    private LatLng toLatLng(String latLng) {
        // Splitting with limit 3 keeps any third part apart, so only the first two numbers are
        // parsed: "1.5,2.25" gives LatLng(1.5, 2.25).
        if (latLng == null || latLng.length() == 0) {
            return null;
        }
        String[] split = latLng.split(",", 3);
        return new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_service);
        // Null when the extra is missing; then onMapReady draws nothing and onResume does not
        // start tracking.
        routeData = (ServiceRequest) getIntent().getSerializableExtra("runnerRouteData");
        user = gson.fromJson(Prefs.getString(this, "user", ""), User.class);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then googleMap is null and tracking updates
        // are dropped.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (routeData == null) {
            return;
        }
        LatLng pickup = toLatLng(routeData.getFromLatLng());
        LatLng drop = toLatLng(routeData.getToLatLng());
        if (pickup != null) {
            googleMap.addMarker(new MarkerOptions().position(pickup).title("Pickup"));
            // The camera starts on the pickup at zoom 13; a booking without a pickup leaves the
            // default camera.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickup, 13));
        }
        if (drop != null) {
            googleMap.addMarker(new MarkerOptions().position(drop).title("Drop"));
        }
    }

    // The socket's track_user event brings the runner's position as "lat_lng".
    @Override
    public void onTrackingStarted(JSONObject obj) {
        // optString gives an empty string for a missing key, which toLatLng turns into null, so
        // that update is skipped.
        final LatLng position = toLatLng(obj.optString("lat_lng"));
        if (position == null) {
            return;
        }
        // Marker and camera changes are posted to the UI thread, because map objects may only be
        // touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (googleMap == null) {
                    return;
                }
                if (runnerMarker == null) {
                    runnerMarker = googleMap.addMarker(new MarkerOptions().position(position).title("Runner"));
                } else {
                    runnerMarker.setPosition(position);
                }
                // Each update recenters on the runner at zoom 15, closer than the pickup view.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFooterVisible(true);
        updateFooterSelection(bookingTab);
        setToolbarTitle(true, getResources().getString(R.string.track_service));
        setBackButtonVisible(true);
        setSpinnerVisible(false);
        // Tracking is requested on every resume, and only when both the booking and the stored
        // user exist.
        if (routeData != null && user != null) {
            // The runner id travels in the remarks field (BookingDetailActivity).
            trackUser(String.valueOf(routeData.getRequestId()), String.valueOf(user.getUserId()),
                    routeData.getRemarks());
        }
    }
}
