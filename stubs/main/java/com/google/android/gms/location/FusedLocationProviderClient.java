// Stand-in for Google Play services location (a device): hands on to Android's LocationManager, GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final Context context;
    private final Map<LocationCallback, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Every fix the host's GPS provider gives reaches the callback on the given looper. */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener listener = location -> callback.onLocationResult(new LocationResult(location));
        listeners.put(callback, listener);
        // Ignores the request's interval and priority, which Play services honours; every GPS fix
        // passes.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper);
        return new Task<>(null);
    }

    /** The callback gets no more fixes. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
        }
        return new Task<>(null);
    }
}
