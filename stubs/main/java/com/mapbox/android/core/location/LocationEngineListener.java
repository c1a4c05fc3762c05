// Stand-in for the Mapbox Android core location engine (a device): told when the engine connects and of each fix.
package com.mapbox.android.core.location;

import android.location.Location;

public interface LocationEngineListener {

    void onConnected();

    void onLocationChanged(Location location);
}
