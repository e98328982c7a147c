// Stand-in for the geocoder of the map SDK (com.amap.api.services, not served by any registry).
// AMapException: a failure of the search services.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
