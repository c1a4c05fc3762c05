// Stand-in for Google Play services location (a device): the answer of a settings check that succeeded.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
