// Stand-in for Mapbox Android (map renderer): keeps the camera and the markers instead of drawing them.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {

    private static final double TILE_SIZE = 512;
    private static final double MAX_ZOOM = 22;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Moves the camera at once; there is nothing to animate.
     */
    public void animateCamera(CameraUpdate update, int durationMs) {
        cameraPosition = update.getCameraPosition(this);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * The camera that shows the whole box inside the view less the padding (left, top, right,
     * bottom in pixels), on a Web Mercator map of 512-pixel tiles.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds latLngBounds, int[] padding) {
        double width = Math.max(1, mapView.getWidth() - padding[0] - padding[2]);
        double height = Math.max(1, mapView.getHeight() - padding[1] - padding[3]);
        double spanX = (latLngBounds.getLonEast() - latLngBounds.getLonWest()) / 360;
        double spanY = Math.abs(mercatorY(latLngBounds.getLatNorth()) - mercatorY(latLngBounds.getLatSouth()));
        double zoom = Math.min(log2(width / (TILE_SIZE * spanX)), log2(height / (TILE_SIZE * spanY)));
        zoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
        return new CameraPosition(latLngBounds.getCenter(), zoom, 0, 0);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
