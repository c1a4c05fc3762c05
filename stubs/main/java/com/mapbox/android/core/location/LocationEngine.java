// Stand-in for the Mapbox Android core location engine (a device): hands on to Android's LocationManager.
package com.mapbox.android.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationEngine {

    private final LocationManager locationManager;
    private final List<LocationEngineListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener hostListener = this::onHostLocation;
    private String provider = LocationManager.NETWORK_PROVIDER;
    private int interval;
    private boolean connected;

    LocationEngine(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * HIGH_ACCURACY, the one priority there is, takes its fixes from the GPS provider.
     */
    public void setPriority(LocationEnginePriority priority) {
        provider = LocationManager.GPS_PROVIDER;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Android's LocationManager has no fastest interval; updates come at the interval set.
     */
    public void setFastestInterval(int fastestInterval) {
    }

    public void addLocationEngineListener(LocationEngineListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean removeLocationEngineListener(LocationEngineListener listener) {
        return listeners.remove(listener);
    }

    public void activate() {
        connected = true;
        for (LocationEngineListener listener : listeners) {
            listener.onConnected();
        }
    }

    public void deactivate() {
        removeLocationUpdates();
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Location getLastLocation() {
        return connected ? locationManager.getLastKnownLocation(provider) : null;
    }

    public void requestLocationUpdates() {
        locationManager.requestLocationUpdates(provider, interval, 0, hostListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates() {
        locationManager.removeUpdates(hostListener);
    }

    private void onHostLocation(Location location) {
        for (LocationEngineListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }
}
