// Stand-in for Mapbox Android (map renderer): a marker image, named by its drawable resource.
package com.mapbox.mapboxsdk.annotations;

public class Icon {

    private final String id;

    Icon(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
