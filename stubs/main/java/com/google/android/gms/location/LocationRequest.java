// Stand-in for Google Play services location (a device): what accuracy the caller asks for (100 = high accuracy).
package com.google.android.gms.location;

public final class LocationRequest {
    int priority;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
