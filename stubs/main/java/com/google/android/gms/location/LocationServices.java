// Stand-in for Google Play services location (a device): the entry points to the location stand-ins.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }
}
