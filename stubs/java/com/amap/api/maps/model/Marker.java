// Stand-in for the map SDK (com.amap.api, not served by any registry); the map is a renderer
// and is not rebuilt. Marker: a marker on the map, where it was added or last moved.
package com.amap.api.maps.model;

public final class Marker {
    private LatLng position;

    /** Copies the options, so later changes to them do not move this marker. */
    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Only stores the point, whereas the SDK also moves the marker drawn on the map.
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }
}
