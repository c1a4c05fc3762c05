/*
 * Shows a Mapbox map for one service request passed in the intent, or just the device position
 * when no job flags are set, and drives that job through start and completion calls. onCreate
 * reads the intent flags and route data before building the toolbar and views, because both branch
 * on those flags; the map itself arrives later in onMapReady, which starts the location engine,
 * the location layer and the route layer, then calls focusOnPoint. In job or route mode,
 * focusOnPoint fetches a route from the current position to the source and one from the source to
 * the destination; the bottom sheet launches turn-by-turn navigation on either. The start and
 * complete buttons post form requests through apiClient, and onResult updates buttons, the static
 * lineServiceStarted flag and the next screen according to the request name and returned status.
 */
package com.welsadex.runner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.android.core.location.LocationEnginePriority;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.exceptions.InvalidLatLngBoundsException;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.mapbox.services.android.navigation.ui.v5.route.OnRouteSelectionChangeListener;
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute;
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncher;
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncherOptions;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;
import com.mapbox.services.android.navigation.v5.utils.LocaleUtils;
import com.welsadex.R;
import com.welsadex.activities.BaseActivity;
import com.welsadex.model.User;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.runner.request.ServiceRequest;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.DateUtils;
import com.welsadex.util.Prefs;
import com.welsadex.usermodule.ProfileActivity;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RunnerMapActivity extends BaseActivity implements View.OnClickListener, LocationEngineListener, OnMapReadyCallback, OnRouteSelectionChangeListener, ResultCallback {

    /**
     * Log tag used by every Log call in the class.
     */
    private static final String TAG = "RunnerMapActivity";

    private TextView timeText;
    private TextView distanceText;
    private Button startButton;
    private Button completeButton;

    /**
     * Controls the bottom sheet that holds the two navigation buttons; several lifecycle methods
     * collapse it so it never stays open across screens.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Parsed from the "user" JSON in Prefs by loadUser; its id is sent as runner_id, and
     * setupToolbar sets no title when it is null.
     */
    private User user;
    /**
     * Built by readExtras from the request's "lat,lng" text; a missing or empty value gives 0.0,
     * 0.0, and the field stays null when the intent has no extras.
     */
    private LatLng destinationLatLng;
    private LatLng sourceLatLng;
    /**
     * Request details from the "runnerRouteData" extra; its category id, request id, phone and
     * coordinates drive most branches below.
     */
    private ServiceRequest routeData;
    private ApiService serviceApi;
    /**
     * Kept as a field so onResult can cancel the open dialog when a start_line_service response
     * arrives.
     */
    private AlertDialog callDialog;

    private LocationLayerPlugin locationLayerPlugin;
    private LocationEngine locationEngine;
    private NavigationMapRoute navigationMapRoute;
    private MapboxMap mapboxMap;
    private MapView mapView;
    private ImageView navigationButton;
    /**
     * One marker reused for every position: updateMarker adds it once and afterwards only moves
     * it, so the destination in route mode and the current position in browsing mode share it.
     */
    private Marker destinationMarker;
    /**
     * Latest fix from the location engine, or the fallback coordinates held by app; used as origin
     * of the route to the source.
     */
    private Point currentLocation;
    /**
     * Set by setDestination and read by fetchRouteToDestination, so it must be assigned before
     * that request is built.
     */
    private Point destinationPoint;

    /**
     * Primary route to the destination; onNewPrimaryRouteSelected replaces it when another drawn
     * route is picked, and the destination navigation button launches it.
     */
    private DirectionsRoute route;
    /**
     * First route from the current position to the source; it is never drawn, only launched from
     * the sheet, and stays null until that request succeeds.
     */
    private DirectionsRoute sourceRoute;
    private LocaleUtils unitsHelper;

    /**
     * Set from the isJobAccepted extra; together with showRoute it picks between browsing mode and
     * job or route mode in the toolbar, views, menu and camera.
     */
    private boolean jobAccepted = false;
    private boolean showRoute = false;
    /**
     * Chooses which half of the call dialog is shown: false shows the call layout, true shows the
     * completion question.
     */
    private boolean jobCompleted = false;
    /**
     * True when the request has category id 5; focusOnPoint then centers on the device position
     * instead of drawing the source and destination routes.
     */
    private boolean serviceOngoing = false;
    /**
     * Static, so its value is shared by every instance of this activity in the process: readExtras
     * overwrites it, a 200 on accept or start sets it and a 200 on completion clears it.
     */
    private static boolean lineServiceStarted;
    /**
     * Guards moveCameraOnFirstFix so only the first location fix moves the camera.
     */
    private boolean cameraCentered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox is set up with the access token before setContentView, as the Mapbox SDK needs
        // that before a MapView is inflated.
        Mapbox.getInstance(this, getString(R.string.map_box_access_token));
        setContentView(R.layout.activity_runner_map);

        // getMapAsync is called here, but onMapReady uses views and flags set by the calls after
        // it, including navigationButton from initViews.
        initMapView(savedInstanceState);
        loadUser();
        // readExtras must run before setupToolbar and initViews, which read jobAccepted, showRoute
        // and lineServiceStarted; loadUser must run before setupToolbar, which checks user.
        readExtras();
        setupToolbar();
        initViews();
    }


    /**
     * Fits the camera around the whole primary route: the geometry is decoded as a polyline with
     * precision 6, each point becomes a LatLng, and bounds are built when there are at least two
     * points, since one point gives no area; invalid bounds show a toast instead of moving the
     * camera.
     */
    @SuppressLint("LogNotTimber")
    private void zoomToRoute() {
        if (route != null) {
            List<Point> routeCoords = LineString.fromPolyline(route.geometry(), 6).coordinates();
            List<LatLng> bboxPoints = new ArrayList<>();
            for (Point point : routeCoords) {
                bboxPoints.add(new LatLng(point.latitude(), point.longitude()));
            }
            if (bboxPoints.size() > 1) {
                try {
                    // Animates over 1000 ms with four padding values, the last one being 100 and
                    // the others 50.
                    animateToBounds(new LatLngBounds.Builder().includes(bboxPoints).build(), 1000, new int[]{50, 50, 50, 100});
                } catch (InvalidLatLngBoundsException exception) {
                    Toast.makeText(this, R.string.error_valid_route_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Picks the best available engine, asks for high accuracy with an interval of 0 and a fastest
     * interval of 1000 ms, and registers this activity as its listener before activating it.
     */
    private void initLocationEngine() {
        locationEngine = new LocationEngineProvider(this).obtainBestLocationEngineAvailable();
        locationEngine.setPriority(LocationEnginePriority.HIGH_ACCURACY);
        locationEngine.setInterval(0);
        locationEngine.setFastestInterval(1000);
        locationEngine.addLocationEngineListener(this);
        locationEngine.activate();
        // A cached last fix is replayed through onLocationChanged so the camera and
        // currentLocation are set before any live update arrives; without one, onMapReady falls
        // back to the app coordinates.
        if (locationEngine.getLastLocation() != null) {
            Location lastLocation = locationEngine.getLastLocation();
            onLocationChanged(lastLocation);
            currentLocation = Point.fromLngLat(lastLocation.getLongitude(), lastLocation.getLatitude());
        }
    }

    /**
     * The plugin draws the device position from the same engine, so initLocationEngine must run
     * first; the render mode value is passed as it stands.
     */
    private void initLocationLayer() {
        locationLayerPlugin = new LocationLayerPlugin(mapView, mapboxMap, locationEngine);
        locationLayerPlugin.setRenderMode(4);
    }

    /**
     * Draws fetched routes on the map and reports which drawn route is chosen to
     * onNewPrimaryRouteSelected.
     */
    private void initNavigationMap() {
        navigationMapRoute = new NavigationMapRoute(mapView, mapboxMap);
        navigationMapRoute.setOnRouteSelectionChangeListener(this);
    }

    /**
     * Fills an already shown call dialog, whose views can be found only after show(); jobCompleted
     * chooses between the call layout, with the customer's name and phone, and the completion
     * question, and only the yes button sends a completion request with the given lineService
     * flag.
     */
    private void setupCallDialog(AlertDialog callDialog, boolean lineService) {
        Button callButton = callDialog.findViewById(R.id.buttonCall);
        Button cancelButton = callDialog.findViewById(R.id.buttonCancel);
        Button noButton = callDialog.findViewById(R.id.buttonNo);
        Button yesButton = callDialog.findViewById(R.id.buttonYes);
        TextView userNameText = callDialog.findViewById(R.id.textViewUserName);
        TextView userPhoneText = callDialog.findViewById(R.id.textViewUserMobNo);
        LinearLayout callLayout = callDialog.findViewById(R.id.linearLayoutCall);
        LinearLayout completeLayout = callDialog.findViewById(R.id.linearLayoutComplete);

        if (!jobCompleted) {
            callLayout.setVisibility(View.VISIBLE);
            completeLayout.setVisibility(View.GONE);
            if (routeData != null) {
                userNameText.setText(getResources().getString(R.string.text_call_user_name) + " " + routeData.getUserName() + getResources().getString(R.string.questionMark));
                userPhoneText.setText(getResources().getString(R.string.text_call_user_name) + " " + routeData.getPhoneNo());
            }
        } else {
            completeLayout.setVisibility(View.VISIBLE);
            callLayout.setVisibility(View.GONE);
            if (routeData != null) {
                userNameText.setText(getString(R.string.text_job_completed_ques));
                userPhoneText.setText(getString(R.string.text_is_job_completed));
            }
        }

        callButton.setOnClickListener(view -> {
            String phoneNumber = routeData.getPhoneNo();
            // ACTION_DIAL opens the dialer with the number filled in through a tel: URI; the call
            // itself is left to the user.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
            startActivity(phoneIntent);
        });

        cancelButton.setOnClickListener(view -> {
            callDialog.cancel();

        });

        noButton.setOnClickListener(view -> {
            callDialog.cancel();

        });

        yesButton.setOnClickListener(view -> {
            callDialog.cancel();
            completeService(lineService);
        });
    }


    /**
     * In job or route mode and not ongoing, it centers on the destination, starts both route
     * requests (current position to source, then source to destination) and shows the navigation
     * button, returning before the final camera move; in every other case it centers on the given
     * point. For example, showRoute true with category id 3 takes the route branch, while category
     * id 5 only centers on the device.
     */
    @SuppressLint("LogNotTimber")
    private void focusOnPoint(Point point) {
        LatLng currentLatLng;
        if (jobAccepted || showRoute) {
            if (!serviceOngoing) {
                animateCameraTo(destinationLatLng);
                // The source becomes the origin of the destination route and the destination of
                // the route from the current position.
                Point origin = Point.fromLngLat(sourceLatLng.getLongitude(), sourceLatLng.getLatitude());
                fetchSourceRoute(currentLocation, origin);
                setDestination(destinationLatLng, origin);
                navigationButton.setVisibility(View.VISIBLE);
                return;
            } else {
                currentLatLng = new LatLng(point.latitude(), point.longitude());
            }
        } else {
            currentLatLng = new LatLng(point.latitude(), point.longitude());
        }
        animateCameraTo(currentLatLng);
    }

    /**
     * Requests routes with alternatives and keeps only the first; on failure or an empty answer
     * sourceRoute stays as it was, and startNavigation shows a snackbar if it is still null.
     */
    @SuppressLint("LogNotTimber")
    private void fetchSourceRoute(Point origin, Point destination) {
        NavigationRoute.Builder routeBuilder = NavigationRoute.builder(this)
                .accessToken(Mapbox.getAccessToken())
                .origin(origin)
                .destination(destination)
                .alternatives(true);
        applyRouteOptions(routeBuilder);
        routeBuilder.build().getRoute(new retrofit2.Callback<DirectionsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                if (isResponseSuccessful(response)) {
                    sourceRoute = response.body()
                            .routes()
                            .get(0);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DirectionsResponse> call, Throwable throwable) {
                Log.e(TAG, "Naviation to Source not available. :- " + throwable.getMessage());
            }
        });
    }

    /**
     * Centers on the point at zoom 15 over 1000 ms.
     */
    @SuppressLint("LogNotTimber")
    private void animateCameraTo(LatLng latLng) {
        Log.i(TAG, "animateCamera: again called ");
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), 1_000);
    }


    /**
     * Stores the destination point, moves the shared marker there and, when an origin is given,
     * adds a separate source marker and requests the route from the origin; the order matters
     * because the route request reads destinationPoint.
     */
    private void setDestination(LatLng endLatLng, Point origin) {
        destinationPoint = Point.fromLngLat(endLatLng.getLongitude(), endLatLng.getLatitude());
        navigationButton.setEnabled(true);

        updateMarker(endLatLng, "Destination");

        if (origin != null) {
            IconFactory iconFactory = IconFactory.getInstance(this);
            Icon icon = iconFactory.fromResource(R.drawable.icon_map_pin);
            // The source marker is added anew on each call and is not kept in any field, so
            // repeated calls stack markers at the same spot.
            MarkerOptions markerOptions = new MarkerOptions().position(sourceLatLng).icon(icon).title("Source");
            mapboxMap.addMarker(markerOptions);
            fetchRouteToDestination(origin);
        }
    }

    /**
     * Adds the shared marker on first use and moves it afterwards; a null point is ignored, and
     * the title is used only when the marker is first created.
     */
    private void updateMarker(LatLng point, String title) {
        IconFactory iconFactory = IconFactory.getInstance(this);
        Icon icon = iconFactory.fromResource(R.drawable.icon_map_pin);
        if (point != null) {
            if (destinationMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(point)
                        .icon(icon)
                        .title(title);
                destinationMarker = mapboxMap.addMarker(markerOptions);
            } else {
                destinationMarker.setPosition(point);
            }
        }

    }

    /**
     * Asks the map for a camera that fits the bounds with the given padding, then animates to it
     * over durationMs.
     */
    private void animateToBounds(LatLngBounds latLngBounds, int durationMs, int[] bboxPadding) {
        CameraPosition cameraPosition = mapboxMap.getCameraForLatLngBounds(latLngBounds, bboxPadding);
        mapboxMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition), durationMs);
    }

    /**
     * Applies the language from getLocale and the voice units from getUnitType to a route request.
     */
    private void applyRouteOptions(NavigationRoute.Builder routeBuilder) {
        routeBuilder.language(getLocale()).voiceUnits(getUnitType());
    }

    /**
     * True only for a non-null body with at least one route, so callers can read routes().get(0)
     * after it.
     */
    private boolean isResponseSuccessful(Response<DirectionsResponse> response) {
        return (response.body() != null) && !(response.body().routes().isEmpty());
    }

    /**
     * Only the first fix moves the camera; later fixes update currentLocation without moving the
     * view.
     */
    private void moveCameraOnFirstFix(Location location) {
        if (!cameraCentered) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            animateCameraTo(latLng);
            cameraCentered = true;
        }
    }

    private void initMapView(Bundle savedInstanceState) {
        mapView = findViewById(R.id.mapView);
        // MapView needs onCreate with the saved state; the lifecycle overrides below forward each
        // matching callback to it.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }


    /**
     * Collapses the sheet, then starts the navigation UI for the route, with simulation and
     * profile taken from shared preferences; a null route shows a snackbar and nothing starts.
     */
    private void startNavigation(DirectionsRoute route) {
        collapseBottomSheet();
        if (route == null) {
            Snackbar.make(mapView, R.string.error_route_not_available, Snackbar.LENGTH_SHORT).show();
            return;
        }

        NavigationLauncherOptions.Builder options = NavigationLauncherOptions.builder()
                .shouldSimulateRoute(isSimulateRouteEnabled())
                .directionsProfile(getRouteProfile());

        options.directionsRoute(route);
        NavigationLauncher.startNavigation(this, options.build());
    }

    @SuppressLint("LogNotTimber")
    private void fetchRouteToDestination(Point origin) {
        NavigationRoute.Builder builder = NavigationRoute.builder(this)
                .accessToken(Mapbox.getAccessToken())
                .origin(origin)
                .destination(destinationPoint)
                .alternatives(true);


        applyRouteOptions(builder);
        builder.build().getRoute(new retrofit2.Callback<DirectionsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                // The navigation button is shown on every response, even one that holds no route.
                navigationButton.setVisibility(View.VISIBLE);
                if (isResponseSuccessful(response)) {
                    route = response.body()
                            .routes()
                            .get(0);
                    // Routes of 25 or shorter, in the units returned by route.distance(), are rejected
                    // with a snackbar; the route is still stored in the route field, so the
                    // navigation sheet can start it anyway.
                    if (route.distance() > 25) {

                        // Distance and duration shown beside the map come from the primary route,
                        // converted by CommonMethods and labelled in miles and minutes.
                        distanceText.setText(CommonMethods.toMiles(route.distance().doubleValue()) + " mi");
                        timeText.setText(CommonMethods.toMinutes(route.duration().doubleValue()) + " Mins");
                        navigationButton.setEnabled(true);
                        // Alternatives are drawn as well; choosing one on the map calls
                        // onNewPrimaryRouteSelected.
                        navigationMapRoute.addRoutes(response.body().routes());
                        zoomToRoute();
                    } else {
                        Snackbar.make(mapView, R.string.error_select_longer_route, Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DirectionsResponse> call, Throwable throwable) {
                Log.e(TAG, "fetchRoute() : On Failure Response :- " + throwable.getMessage());
                // The failure message is shown directly in a snackbar as well as logged.
                Snackbar.make(mapView, throwable.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inflates a new dialog on each call and replaces the callDialog field, then fills it after
     * show() because setupCallDialog looks its views up in the shown dialog.
     */
    private void showCallDialog(boolean lineService) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.view_layout_dialog_call, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        callDialog = alertDialogBuilder.create();
        callDialog.show();

        setupCallDialog(callDialog, lineService);
    }

    /**
     * Registers this activity as the app's result callback so onResult gets the answer, then posts
     * runner_id and requestid; the accept_service string is both the endpoint and the request name
     * that onResult matches.
     */
    private void acceptService(int requestId) {
        app.setResultCallback(this);
        HashMap<String, Object> params = apiClient.toParamMap("runner_id", user.getUserId(),
                "requestid", requestId);

        retrofit2.Call<JsonElement> call = serviceApi.postForm(getResources().getString(R.string.accept_service), params);

        if (apiClient != null)
            apiClient.callApi(this, app, call, getResources().getString(R.string.accept_service));

    }

    /**
     * Posts runner_id, requestid and delivery_date (the current time in seconds) to the
     * line-service or plain completion endpoint; a 200 answer makes onResult open the completed
     * screen.
     */
    @SuppressLint("LogNotTimber")
    private void completeService(boolean lineService) {
        app.setResultCallback(this);

        HashMap<String, Object> params = apiClient.toParamMap("runner_id", user.getUserId(),
                "requestid", routeData.getRequestId(),
                "delivery_date", DateUtils.getCurrentTimeSeconds());

        if (apiClient != null) {
            retrofit2.Call<JsonElement> call = lineService ? serviceApi.postForm(getResources().getString(R.string.complete_line_service), params) : serviceApi.postForm(getResources().getString(R.string.complete_service), params);
            // The request name passed matches the endpoint used, which is what onResult checks on
            // completion.
            apiClient.callApi(this, app, call, getResources().getString(lineService ? R.string.complete_line_service : R.string.complete_service));

        }
    }



    /**
     * Reads the stored user JSON under the "user" key and parses it with the inherited gson.
     */
    private void loadUser() {
        String userString = Prefs.getString(this, "user", "");
        user = gson.fromJson(userString, User.class);
    }


    /**
     * Creates the API service used by the start and complete calls, binds every button to onClick
     * and sets visibility from the mode flags.
     */
    private void initViews() {
        serviceApi = ApiClient.createAuthService();
        View bottomSheet = findViewById(R.id.bottomSheetLayout);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        ((Button) findViewById(R.id.buttonBSheetCancel)).setOnClickListener( this);
        ((Button) findViewById(R.id.buttonBSheetNavSource)).setOnClickListener( this);
        ((Button) findViewById(R.id.buttonBSheetNavDest)).setOnClickListener( this);
        startButton = findViewById(R.id.buttonStart);
        startButton.setOnClickListener( this);
        completeButton = findViewById(R.id.buttonComplete);
        completeButton.setOnClickListener( this);
        timeText = findViewById(R.id.textViewTime);
        distanceText = findViewById(R.id.txtViewDistance);

        timeText.setText(getString(R.string.text_not_applicable));
        distanceText.setText(getString(R.string.text_not_applicable));

        unitsHelper = new LocaleUtils();
        navigationButton = findViewById(R.id.imageViewNavigation);
        navigationButton.setOnClickListener( this);

        // Visibility by mode: accepted shows start, time, distance and navigation; browsing hides
        // all of them; route only shows time, distance and navigation but neither button.
        if (jobAccepted) {
            startButton.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            distanceText.setVisibility(View.VISIBLE);
            navigationButton.setVisibility(View.VISIBLE);
        } else {
            if (!showRoute) {
                startButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                distanceText.setVisibility(View.GONE);
                navigationButton.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
                distanceText.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                navigationButton.setVisibility(View.VISIBLE);
            }
        }
        // An accepted job whose line service is already running shows complete instead of start;
        // for example, jobAccepted true with lineServiceStarted true ends with start hidden and
        // complete shown.
        if (lineServiceStarted) {
            if (jobAccepted) {
                timeText.setVisibility(View.VISIBLE);
                distanceText.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.VISIBLE);
                navigationButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the title and up button by mode: accepted jobs show the start-job title with no up
     * button, browsing shows a welcome with the user's name and an eye icon as up, and route mode
     * shows the start-job title with a back icon.
     */
    private void setupToolbar() {
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        mActionBarToolbar.setTitle("");
        setSupportActionBar(mActionBarToolbar);
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);

        if (user != null) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                if (jobAccepted) {
                    toolbarTitle.setText(R.string.text_start_job);
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                    supportActionBar.setDisplayShowHomeEnabled(false);
                } else {
                    if (!showRoute) {
                        toolbarTitle.setText(getResources().getString(R.string.text_welcome) + user.getUserName());
                        toolbarTitle.setAllCaps(false);
                        supportActionBar.setDisplayHomeAsUpEnabled(true);
                        supportActionBar.setDisplayShowHomeEnabled(true);
                        supportActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_eye_black_24dp));

                    } else {
                        toolbarTitle.setText(R.string.text_start_job);
                        supportActionBar.setDisplayHomeAsUpEnabled(true);
                        supportActionBar.setDisplayShowHomeEnabled(true);
                        supportActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back_black));

                    }

                }
            }
        }

    }

    @SuppressLint("LogNotTimber")
    private void readExtras() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            jobAccepted = intent.getExtras().getBoolean("isJobAccepted");
            showRoute = intent.getExtras().getBoolean("isShowRoute");
            lineServiceStarted = intent.getExtras().getBoolean("isLineStandingServiceStarted");
            routeData = (ServiceRequest) intent.getExtras().getSerializable("runnerRouteData");

            double sourceLat = 0.0;
            double sourceLng = 0.0;
            double destLat = 0.0;
            double destLng = 0.0;
            if (routeData != null) {
                // Category id 5 marks the request as ongoing for focusOnPoint.
                if (routeData.getCatId() == 5) {
                    serviceOngoing = true;
                    Log.v(TAG, "Service Status is ongoing or not :- " + routeData.getStatus());
                }
                if (!routeData.getFromLatLng().equalsIgnoreCase("")) {
                    String fromLatLong = routeData.getFromLatLng();
                    // Splits with a limit of 3, so only the first two parts are read as latitude
                    // and longitude.
                    String[] split = fromLatLong.split(",", 3);
                    sourceLat = Double.parseDouble(split[0]);
                    sourceLng = Double.parseDouble(split[1]);
                }
                if (!routeData.getToLatLng().equalsIgnoreCase("")) {
                    String destLatLong = routeData.getToLatLng();
                    String[] split1 = destLatLong.split(",", 3);

                    destLat = Double.parseDouble(split1[0]);
                    destLng = Double.parseDouble(split1[1]);
                }
            }
            sourceLatLng = new LatLng(sourceLat, sourceLng);
            destinationLatLng = new LatLng(destLat, destLng);
            Log.i(TAG, "Source Latlong :- " + sourceLatLng + " ~~~ " + destinationLatLng + " ~~~~~~~~ " + jobAccepted);
        }
    }


    /**
     * Collapses the sheet only when it is fully expanded; any other state is left unchanged.
     */
    private void collapseBottomSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }


    private void onOngoingStart() {


    }

    /**
     * Whether navigation should simulate movement along the route; false when the preference is
     * unset.
     */
    private boolean isSimulateRouteEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.simulate_route_key), false);
    }

    /**
     * Directions profile for navigation; "driving-traffic" when the preference is unset.
     */
    private String getRouteProfile() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.route_profile_key), "driving-traffic");
    }


    private void onLineServiceStarted() {


    }

    /**
     * finish() removes this map so back from the completed screen does not return to the finished
     * job.
     */
    private void openJobCompleted() {
        startActivity(new Intent(this, JobCompletedActivity.class));
        finish();
    }

    /**
     * A stored value equal to the default string means no choice was made, so the unit type is
     * taken from the device locale instead.
     */
    private String getUnitType() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String defaultUnitType = getString(R.string.default_unit_type);
        String unitType = preferences.getString(getString(R.string.unit_type_key), defaultUnitType);
        if (unitType.equals(defaultUnitType)) {
            unitType = unitsHelper.getUnitTypeForDeviceLocale(this);
        }
        return unitType;
    }

    /**
     * Same rule as getUnitType: the default value defers to the language inferred from the device.
     */
    private String getLocale() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String defaultLocale = getString(R.string.default_locale);
        String languageType = preferences.getString(getString(R.string.language_key), defaultLocale);

        if (languageType.equals(defaultLocale)) {
            languageType = unitsHelper.inferDeviceLanguage(this);
        }
        return languageType;
    }

    @Override
    @SuppressLint("LogNotTimber")
    public void onResult(JsonObject jsonObject, String requestName) {
        Log.i(TAG, "Response from " + requestName + " :- " + jsonObject);
        switch (jsonObject.get("status").getAsInt()) {
            case 200: {
                if (requestName.equalsIgnoreCase(getResources().getString(R.string.start_line_service))) {
                    // A started line service or an accepted job both switch the screen to the
                    // completion step: complete shown, start hidden.
                    lineServiceStarted = true;
                    completeButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);

                    if (callDialog != null)
                        callDialog.cancel();
                } else {
                    if (requestName.equalsIgnoreCase(getResources().getString(R.string.accept_service))) {
                        Toast.makeText(this, "Job Accepted !!", Toast.LENGTH_SHORT).show();
                        lineServiceStarted = true;
                        completeButton.setVisibility(View.VISIBLE);
                        startButton.setVisibility(View.GONE);
                    } else {
                        if (requestName.equalsIgnoreCase(getResources().getString(R.string.complete_line_service)) || requestName.equalsIgnoreCase(getResources().getString(R.string.complete_service))) {
                            // Clearing the static flag keeps the next instance of this activity
                            // from opening with the complete button.
                            lineServiceStarted = false;
                            openJobCompleted();
                        }
                    }
                }
            }
            break;

            case 201:
                if (requestName.equalsIgnoreCase(getResources().getString(R.string.start_line_service))) {
                    onLineServiceStarted();
                }

                break;

            // On 500, a start_line_service answer only closes the dialog, while accept and both
            // completion requests show a generic error toast.
            case 500:
                if (requestName.equalsIgnoreCase(getResources().getString(R.string.start_line_service))) {

                    if (callDialog != null)
                        callDialog.cancel();
                } else {
                    if (requestName.equalsIgnoreCase(getResources().getString(R.string.accept_service))) {
                        Toast.makeText(this, "Some error occurred", Toast.LENGTH_SHORT).show();
                    } else {
                        if (requestName.equalsIgnoreCase(getResources().getString(R.string.complete_line_service))) {
                            Toast.makeText(this, "Some error occurred", Toast.LENGTH_SHORT).show();
                        } else {
                            if (requestName.equalsIgnoreCase(getResources().getString(R.string.complete_service))) {
                                Toast.makeText(this, "Some error occurred", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onNewPrimaryRouteSelected(DirectionsRoute directionsRoute) {
        route = directionsRoute;

    }


    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
            jobAccepted = false;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBSheetCancel:
                collapseBottomSheet();
                break;

            case R.id.buttonBSheetNavDest:
                collapseBottomSheet();
                startNavigation(route);
                break;

            case R.id.buttonBSheetNavSource:
                collapseBottomSheet();
                startNavigation(sourceRoute);
                break;

            case R.id.buttonComplete:
                // Completion opens the dialog in its question layout; category id 5 selects the
                // line-service completion endpoint.
                jobCompleted = true;
                showCallDialog(routeData.getCatId() == 5);
                break;

            case R.id.imageViewNavigation:
                // Toggles the sheet: collapsed becomes expanded, and any other state becomes
                // collapsed.
                bottomSheetBehavior.setState(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
                break;

            case R.id.buttonStart:
                // Category id 5 goes to onOngoingStart; every other category sends an accept
                // request with the request id.
                if (routeData.getCatId() == 5) {
                    onOngoingStart();
                } else {
                    acceptService(routeData.getRequestId());
                }
                break;
        }
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onConnected() {
        locationEngine.requestLocationUpdates();
    }

    @Override
    @SuppressLint("LogNotTimber")
    public void onLocationChanged(Location location) {
        currentLocation = Point.fromLngLat(location.getLongitude(), location.getLatitude());
        moveCameraOnFirstFix(location);
    }


    @Override
    @SuppressLint("LogNotTimber")
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        initLocationEngine();
        initLocationLayer();
        initNavigationMap();
        // If the location engine had no last known fix, the map falls back to the coordinates held
        // by app, so focusOnPoint always receives a non-null point.
        if (currentLocation == null) {
            currentLocation = Point.fromLngLat(app.getLongitude(), app.getLatitude());
        }
        focusOnPoint(currentLocation);
        // Hides the Mapbox attribution button and logo on the map.
        mapboxMap.getUiSettings().setAttributionEnabled(false);
        mapboxMap.getUiSettings().setLogoEnabled(false);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards low-memory events to the MapView.
        mapView.onLowMemory();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_runner_map, menu);
        MenuItem menuItemCall = menu.findItem(R.id.menuCall);
        MenuItem menuItemNotification = menu.findItem(R.id.menuNotification);

        if (jobAccepted) {
            menuItemCall.setVisible(true);
        } else {
            if (!showRoute) {
                menuItemCall.setVisible(false);
                menuItemNotification.setVisible(true);
                return true;
            } else {
                menuItemCall.setVisible(false);
            }
        }
        menuItemNotification.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            collapseBottomSheet();
            if (showRoute || jobAccepted) {
                finish();
            } else {
                startActivity(new Intent(RunnerMapActivity.this, ProfileActivity.class));
            }
        }
        if (id == R.id.menuNotification) {
            collapseBottomSheet();
            startActivity(new Intent(this, NotificationActivity.class));
        } else {
            if (id == R.id.menuCall) {
                collapseBottomSheet();
                jobCompleted = false;
                showCallDialog(false);
            }
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationEngine != null) {
            locationEngine.removeLocationUpdates();
            locationEngine.deactivate();
        }
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        collapseBottomSheet();
        mapView.onPause();
        if (locationEngine != null) {
            locationEngine.removeLocationEngineListener( this);
        }
    }

    @Override
    @SuppressLint("LogNotTimber")
    protected void onResume() {
        // Re-adds the listener and reactivates the engine when it has disconnected, so updates
        // resume after onConnected.
        super.onResume();
        mapView.onResume();
        collapseBottomSheet();
        if (locationEngine != null) {
            locationEngine.addLocationEngineListener( this);
            if (!locationEngine.isConnected()) {
                locationEngine.activate();
            }
        }
        // In browsing mode, resuming recenters on the known position, or on the app
        // fallback, and moves the single marker there.
        if (!showRoute && !jobAccepted) {
            if (mapboxMap != null) {
                LatLng latLng;
                if (currentLocation != null) {
                    animateCameraTo(new LatLng(currentLocation.latitude(),
                            currentLocation.longitude()));
                    latLng = new LatLng(currentLocation.latitude(), currentLocation.longitude());
                } else {
                    currentLocation = Point.fromLngLat(app.getLongitude(), app.getLatitude());
                    animateCameraTo(new LatLng(currentLocation.latitude(),
                            currentLocation.longitude()));
                    latLng = new LatLng(currentLocation.latitude(), currentLocation.longitude());
                }
                updateMarker(latLng, "Current");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onStart() {
        // On the first start the engine is still null, as it is built in onMapReady; later starts
        // request updates again.
        super.onStart();
        collapseBottomSheet();
        mapView.onStart();
        if (locationEngine != null) {
            locationEngine.requestLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        // Stops the MapView and the location layer plugin when the plugin exists.
        super.onStop();
        mapView.onStop();
        if (locationLayerPlugin != null) {
            locationLayerPlugin.onStop();
        }

    }

}
