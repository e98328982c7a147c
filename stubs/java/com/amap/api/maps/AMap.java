// Stand-in for the map SDK (com.amap.api, not served by any registry); the map is a renderer
// and is not rebuilt. AMap: keeps the markers and the camera the code gives it, and tells the
// map-loaded listener once its MapView is on screen.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public static final String CHINESE = "zh_cn";

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;
    private OnMapLoadedListener mapLoadedListener;
    private boolean loaded;

    AMap() {
    }

    /** The language of the map's labels; no labels are drawn here. */
    public void setMapLanguage(String language) {
    }

    /** Told at once if the map has already loaded. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) {
            listener.onMapLoaded();
        }
    }

    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns every added marker, visible or not, whereas the SDK returns only markers within the
     * current screen area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Only records the position, and unlike the SDK, nothing on screen moves.
     */
    public void moveCamera(CameraUpdate update) {
        if (update != null) {
            cameraPosition = update.position;
        }
    }

    /** The last camera position moved to, or null before any move. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
