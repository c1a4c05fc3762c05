// Stand-in for the Mapbox Android core location engine (a device): how precise the fixes should be.
package com.mapbox.android.core.location;

public enum LocationEnginePriority {
    HIGH_ACCURACY
}
