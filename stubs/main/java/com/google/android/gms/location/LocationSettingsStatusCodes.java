// Stand-in for Google Play services location (a device): the settings status code the app checks.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
