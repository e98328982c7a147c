// Stand-in for the map SDK (com.amap.api, not served by any registry); the map is a renderer
// and is not rebuilt. BitmapDescriptor: a marker icon; with no renderer nothing draws it.
package com.amap.api.maps.model;

/**
 * Holds no bitmap, unlike the SDK's descriptor, which wraps the icon image.
 */
public final class BitmapDescriptor {
}
