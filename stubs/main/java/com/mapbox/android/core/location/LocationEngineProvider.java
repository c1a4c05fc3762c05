// Stand-in for the Mapbox Android core location engine (a device): gives the engine backed by Android's LocationManager.
package com.mapbox.android.core.location;

import android.content.Context;

public class LocationEngineProvider {

    private final Context context;

    public LocationEngineProvider(Context context) {
        this.context = context;
    }

    public LocationEngine obtainBestLocationEngineAvailable() {
        return new LocationEngine(context);
    }
}
