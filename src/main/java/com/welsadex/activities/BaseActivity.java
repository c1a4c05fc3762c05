/*
 * Base screen that keeps the device location flowing into the shared RUR state and to the server
 * over the app's Socket.IO client. On each resume it takes the socket and checks location
 * permission. It then builds a callback, a high-accuracy request and a settings request, and asks
 * Play services to check settings and start fused updates; a missing permission defers that chain
 * to onRequestPermissionsResult. Each fix passes through updateLocation, which stores the
 * coordinates, calls the subclass hooks, reverse-geocodes in the background and emits the position
 * according to the stored user's role. onPause undoes the socket listeners and the updates that
 * onResume sets up.
 */
package com.welsadex.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.welsadex.R;
import com.welsadex.RUR;
import com.welsadex.customer.activities.TrackServiceActivity;
import com.welsadex.dialog.InfoDialogFragment;
import com.welsadex.model.User;
import com.welsadex.network.ApiClient;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.DeviceInfo;
import com.welsadex.util.PermissionHelper;
import com.welsadex.util.Prefs;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnFailureListener, OnSuccessListener<Void>,
        com.google.android.gms.location.LocationListener {

    /**
     * Filled by onConnected and onLocationChanged, not by the fused callback path, which writes to
     * location and RUR instead.
     */
    protected double currentLatitude = 0;
    protected double currentLongitude = 0;
    protected RUR app;
    protected ApiClient apiClient;
    protected Gson gson;
    protected int userTypeCustomer = 1;
    protected int userTypeRunner = 2;
    protected String platform = "android";
    protected DeviceInfo deviceInfo;
    /**
     * Time of day of the latest fused fix, formatted in the default locale.
     */
    String lastUpdatedTime;
    GoogleApiClient googleApiClient;
    Location location;
    LocationRequest locationRequest;
    private BatteryReceiver batteryReceiver;
    private PermissionHelper permissionHelper;
    private LocationCallback locationCallback;
    private LocationSettingsRequest locationRequestSettings;
    private SettingsClient settingsClient;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Set by the connect and reconnect listeners and cleared by the disconnect listener.
     */
    private boolean socketConnected;
    /**
     * Refreshed from RUR in onResume, in trackUser and in both listener methods; the emit methods
     * send nothing while it is null.
     */
    private io.socket.client.Socket socket;
    private String joinEvent = "join";
    private String trackUserEvent = "track_user";
    private String TAG = "BaseActivity";
    /**
     * Expects the server to pass a JSONObject as the first argument.
     */
    private io.socket.emitter.Emitter.Listener onJoinListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.w(TAG, "onJoin :- Joined successfully !!" + obj);
        }
    };
    /**
     * Socket listeners run on the socket client's own event thread, so an onTrackingStarted
     * override that touches views must move that work to the main thread.
     */
    private io.socket.emitter.Emitter.Listener onTrackUserListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            CommonMethods.logDebug("NETWORK_CONNECTION", "Emitter.Listener trackUser :-  Network Connected !!!");
            onTrackingStarted(data);
        }
    };
    private io.socket.emitter.Emitter.Listener onConnectListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            socketConnected = true;
            CommonMethods.logDebug("NETWORK_CONNECTION", "Emitter.Listener onConnect :-  Network Connected !!!");
        }
    };
    private io.socket.emitter.Emitter.Listener onReconnectListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            socketConnected = true;
            CommonMethods.logDebug("NETWORK_CONNECTION", "Emitter.Listener onReConnect :-  Network ReConnected !!!");
        }
    };
    private io.socket.emitter.Emitter.Listener onDisconnectListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            socketConnected = false;
            CommonMethods.logDebug("NETWORK_CONNECTION", "Emitter.Listener onDisconnect :-  Network disconnected !!!");
        }
    };
    /**
     * This one listener is registered for both connect_error and connect_timeout, so both events
     * only log the same message.
     */
    private io.socket.emitter.Emitter.Listener onErrorListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            CommonMethods.logDebug("NETWORK_CONNECTION", "Emitter.Listener onConnectError :-  Network Connect Error !!!");
        }
    };

    /**
     * Runs from onCreate, so app, apiClient and the location clients exist before onStart and
     * onResume use them. An exception from the cast or from ApiClient is only logged, and setup
     * continues.
     */
    private void initServices() {

        gson = new Gson();

        try {
            app = (RUR) getApplication();
            apiClient = new ApiClient(this);
            app.setActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        permissionHelper = new PermissionHelper(this);
        batteryReceiver = new BatteryReceiver();
        deviceInfo = new DeviceInfo(this);


        // The fused client delivers updates, and the settings client checks that device settings
        // allow the request; checkLocationSettings uses both.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        settingsClient = LocationServices.getSettingsClient(this);
    }

    private void createLocationCallback() {

        Log.d(TAG, "inside createLocationCallback==");

        // A permission grant and the resume after it both start updates; only the newest callback stays.
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        // A result can hold several fixes; only the newest is kept before updateLocation runs.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                location = locationResult.getLastLocation();
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
                updateLocation();
            }
        };
    }

    /**
     * Does nothing until at least one fix has arrived.
     */
    private void updateLocation() {

        if (location != null) {

            Log.d(TAG, "latitude==" + location.getLatitude() + "=longitude==" + location.getLongitude());

            app.setLatitude(location.getLatitude());
            app.setLongitude(location.getLongitude());
            onLocation(location);

            // Geocoder lookups block on I/O, so reverseGeocode runs on the AsyncTask's background
            // thread and stores its result on RUR later. geocodeLocation is the subclass hook and
            // gets the same coordinates.
            new LocationGeocodeTask().execute(location.getLatitude(), location.getLongitude());
            geocodeLocation(location.getLatitude(), location.getLongitude());

            // The user record is JSON saved under "user"; when none is stored, the parse gives
            // null and no position is sent.
            String userJson = Prefs.getString(this, "user", "");
            User user = gson.fromJson(userJson, User.class);
            // Joined as lat,lng text; for example, 12.5 and 77.25 give "12.5,77.25".
            String latlng = location.getLatitude() + "," + location.getLongitude();

            if (user != null) {
                if (user.getRole() != null) {
                    // Role "runner" sends under runner_id; any other non-null role is treated as a
                    // consumer and sends under user_id.
                    if (user.getRole().equals("runner")) {
                        updateRunnerLatLng(String.valueOf(user.getUserId()), latlng);
                    } else {
                        updateConsumerLatLng(String.valueOf(user.getUserId()), latlng);
                    }
                }
            }
        }

    }

    /**
     * Needs locationRequest from createLocationRequest first, because the builder takes the
     * request as it stands; checkLocationSettings then uses the built settings request.
     */
    private void buildLocationRequest() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationRequestSettings = builder.build();

    }

    /**
     * From API 23, a missing permission triggers the runtime request and returns, and setup
     * resumes in onRequestPermissionsResult. Older versions grant permission at install, so the
     * chain runs straight away.
     */
    private void checkPermissionsAndStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionHelper.hasLocationPermission()) {
                permissionHelper.requestLocationPermission();
                return;
            }
        }

        // The order matters: the callback and the request must exist before the settings request
        // is built and before checkLocationSettings starts updates with them.
        createLocationCallback();
        createLocationRequest();
        buildLocationRequest();
        checkLocationSettings();


    }

    /**
     * Hook for subclasses, called on every fused fix with its coordinates; empty here.
     */
    protected void geocodeLocation(double latitude, double longitude) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(getApplicationContext(), "Connection failed" + i, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hook called with each fused fix after RUR already holds the new coordinates; empty here.
     */
    public void onLocation(Location location) {

    }

    /**
     * GoogleApiClient callback that starts the settings check when permission is held and copies
     * the last known position into currentLatitude and currentLongitude.
     */
    @Override
    public void onConnected(Bundle arg0) {
        Log.d(TAG, "onConnected - isConnected ...............: " + googleApiClient.isConnected());

        if (permissionHelper.hasLocationPermission()) {
            checkLocationSettings();
        }

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            currentLatitude = currentLocation.getLatitude();
            currentLongitude = currentLocation.getLongitude();

            Log.d(TAG, "location=======" + currentLocation);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onFailure(Exception e) {

    }

    /**
     * Shows InfoDialogFragment with the given title and the continue flag set. Back and outside
     * taps cannot dismiss it, so the dialog itself must close.
     */
    protected void showTitleDialog(String title) {
        FragmentManager fm = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("continue", true);
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        infoDialogFragment.setArguments(bundle);
        infoDialogFragment.setCancelable(false);
        infoDialogFragment.show(fm, "");
    }

    /**
     * Sends the consumer's position as a JSON string on update_consumer_latlng, for example
     * {"user_id":"7","lat_lng":"12.5,77.25"}; nothing is sent while socket is null.
     */
    public void updateConsumerLatLng(String customer_Id, String lat_lng) {


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", customer_Id);
            jsonObject.put("lat_lng", lat_lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        CommonMethods.logDebug("NETWORK_CONNECTION", "update_consumer_latlng " + jsonObject.toString());

        if (socket != null) {
            socket.emit("update_consumer_latlng", jsonObject.toString());
        }
    }

    /**
     * Takes the socket from RUR first, so it works even before onResume has set the field, and
     * emits the three ids as a JSON string on track_user. The server's track_user reply arrives
     * through onTrackUserListener.
     */
    public void trackUser(String bookings_Id, String user_Id, String track_Id) {
        socket = app.getSocket();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", user_Id);
            jsonObject.put("booking_id", bookings_Id);
            jsonObject.put("track_id", track_Id);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        CommonMethods.logDebug(TrackServiceActivity.class.getSimpleName(), "track_user " + jsonObject.toString());

        if (socket != null) {

            socket.emit("track_user", jsonObject.toString());
        }

    }

    @Override
    public void onSuccess(Void aVoid) {

    }

    /**
     * Default reaction to a track_user event from the server only logs; subclasses override it to
     * use the payload.
     */
    public void onTrackingStarted(JSONObject obj) {
        CommonMethods.logDebug(BaseActivity.class.getSimpleName(), "onTrackingStarted()");
    }

    /**
     * Blocking lookup run from LocationGeocodeTask; it keeps only the best match.
     */
    protected void reverseGeocode(double latitude, double longitude) {
        Address obj;

        Geocoder geo = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addressList = geo.getFromLocation(latitude, longitude, 1);
            if (addressList != null && addressList.size() > 0) {
                obj = addressList.get(0);

                // Builds eight newline-separated parts: the first address line, then country name,
                // country code, admin area, postal code, sub-admin area, locality and street
                // number. A missing part shows as the text null.
                String add = obj.getAddressLine(0);
                add += "\n" + obj.getCountryName();
                add += "\n" + obj.getCountryCode();
                add += "\n" + obj.getAdminArea();
                add += "\n" + obj.getPostalCode();
                add += "\n" + obj.getSubAdminArea();
                add += "\n" + obj.getLocality();
                add += "\n" + obj.getSubThoroughfare();

                // Called from the background thread. An empty result or an IOException leaves the
                // previous address in RUR.
                app.setAddress(add);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateConsumerLatLng, but keyed by runner_id and sent on update_runner_latlng.
     */
    public void updateRunnerLatLng(String runner_Id, String lat_lag) {


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("runner_id", runner_Id);
            jsonObject.put("lat_lng", lat_lag);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        CommonMethods.logDebug("NETWORK_CONNECTION", "update_runner_latlng ");

        if (socket != null) {
            socket.emit("update_runner_latlng", jsonObject.toString());
        }
    }

    /**
     * Builds a fresh request on every start; 100 is LocationRequest.PRIORITY_HIGH_ACCURACY, and
     * the other settings keep the library defaults.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        //accurate
        locationRequest.setPriority(100);
    }

    /**
     * Asks Play services whether device settings allow locationRequest. Both listeners are tied to
     * this activity, so they are dropped when it stops.
     */
    protected void checkLocationSettings() {
        settingsClient
                .checkLocationSettings(locationRequestSettings)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");
                        try {
                            // Looper.myLooper() here is the main looper, because task listeners
                            // tied to an activity run on the main thread; a SecurityException from
                            // a revoked permission is only logged.
                            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures from the settings check arrive as ApiException, and the status code
                // picks the reaction; codes other than these two are ignored.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                "location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Opens the system dialog that turns location on; the user's answer
                            // comes back to onActivityResult with request code 1.
                            rae.startResolutionForResult(BaseActivity.this, 1);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e(TAG, errorMessage);
                        Toast.makeText(BaseActivity.this, errorMessage, Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Each listener object is added once per resume and removed in onPause as the same instance,
     * so repeated resumes do not handle an event twice; connect then starts the connection.
     */
    public void registerSocketListeners() {
        socket = app.getSocket();

        try {
            if (socket != null) {
                socket.on("connect", onConnectListener);
                socket.on("reconnect", onReconnectListener);
                socket.on("disconnect", onDisconnectListener);
                socket.on("connect_error", onErrorListener);
                socket.on("connect_timeout", onErrorListener);
                socket.on(trackUserEvent, onTrackUserListener);
                socket.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes exactly the instances that registerSocketListeners added; the socket itself stays
     * connected.
     */
    public void unregisterSocketListeners() {
        socket = app.getSocket();
        try {
            if (socket != null) {
                socket.off("connect", onConnectListener);
                socket.off("reconnect", onReconnectListener);
                socket.off("disconnect", onDisconnectListener);
                socket.off("connect_error", onErrorListener);
                socket.off("connect_timeout", onErrorListener);
                socket.off(trackUserEvent, onTrackUserListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // initServices must run here, because every later lifecycle method uses the objects it
        // builds.
        initServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Platform LocationListener callback. It updates the stored position but does not call
     * updateLocation, so nothing is geocoded or emitted from this path.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();

        app.setLatitude(location.getLatitude());
        app.setLongitude(location.getLongitude());

        Log.d(TAG, "current location=" + this.location);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this screen's socket handlers so the next screen's resume can add its own.
        unregisterSocketListeners();
        // onResume requests updates again with a new callback.
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    /**
     * Continues checkPermissionsAndStart after the runtime permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case PermissionHelper.LOCATION_REQUEST_CODE:
                // An empty result array means the request was cancelled, and it is handled as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //if allowed

                    createLocationCallback();
                    createLocationRequest();
                    buildLocationRequest();
                    checkLocationSettings();
                } else {
                    //if not allowed
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Rationale is true when the user declined without choosing never ask
                        // again, so this dialog offers to ask again; otherwise only the app
                        // settings can grant the permission.
                        permissionHelper.showActionDialog(getResources().getString(R.string.allow_for_location), PermissionHelper.LOCATION_REQUEST_CODE, BaseActivity.this);
                    } else {
                        permissionHelper.showAppSettingsDialog(getResources().getString(R.string.plz_allow_for_location), BaseActivity.this);
                    }

                }

                break;


            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The socket is set before location setup, so positions arriving soon after can be
        // emitted.
        socket = app.getSocket();

        checkPermissionsAndStart();

        // Marks this screen as current in RUR each time it comes to the front.
        app.setActivity(this);

        registerSocketListeners();
    }

    @Override
    protected void onStart() {
        try {
            // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level right after
            // it registers.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    protected void onStop() {
        try {
            // Unregistering throws if the receiver is not registered, for example after a failed
            // register in onStart; the catch lets onStop continue.
            unregisterReceiver(batteryReceiver);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Raw level extra, 0 when absent. The scale extra is not read, so the value is logged
            // as given, not as a percentage.
            int level = intent.getIntExtra("level", 0);
            CommonMethods.logDebug("BatteryManager", level + "");
        }
    }

    /**
     * Takes latitude and then longitude as its two parameters and returns nothing; reverseGeocode
     * stores the result on RUR.
     */
    private class LocationGeocodeTask extends AsyncTask<Double, Void, Void> {

        @Override
        protected Void doInBackground(Double... latlong) {

            reverseGeocode(latlong[0], latlong[1]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

}
