// Stand-in for Google Play services maps (a renderer): a camera move; a NaN zoom keeps the camera's zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition.Builder().target(target).zoom(Float.isNaN(zoom) ? current.zoom : zoom).build();
    }
}
