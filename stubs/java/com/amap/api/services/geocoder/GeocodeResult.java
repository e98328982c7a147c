// Stand-in for the geocoder of the map SDK (com.amap.api.services, not served by any registry).
// GeocodeResult: a forward-geocoding answer; this stand-in makes none.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
