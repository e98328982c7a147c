// Stand-in for the geocoder of the map SDK (com.amap.api.services, not served by any registry).
// RegeocodeQuery: a point to turn into an address; the search radius (m) and the coordinate
// system matter only to a real service.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
