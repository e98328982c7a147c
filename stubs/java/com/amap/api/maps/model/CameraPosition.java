// Stand-in for the map SDK (com.amap.api, not served by any registry); the map is a renderer
// and is not rebuilt. CameraPosition: the point the camera looks at.
package com.amap.api.maps.model;

/**
 * Keeps only the target, whereas the SDK's class also holds zoom, tilt and bearing.
 */
public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
