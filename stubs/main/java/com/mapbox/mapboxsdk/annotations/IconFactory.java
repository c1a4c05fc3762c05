// Stand-in for Mapbox Android (map renderer): makes marker images from drawable resources.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;

public final class IconFactory {

    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static IconFactory getInstance(Context context) {
        return new IconFactory(context.getApplicationContext());
    }

    public Icon fromResource(int resourceId) {
        // The drawable must exist, as the real factory decodes it.
        return new Icon(context.getResources().getResourceEntryName(resourceId));
    }
}
