// Stand-in for the geocoder of the map SDK (com.amap.api.services, not served by any registry).
// GeocodeSearch: with no geocoding service to ask, getFromLocationAsyn answers through the
// listener, on the main thread, with an address made from the query's own coordinates and the
// success code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

    /** The SDK's own coordinate system, for a query. */
    public static final String AMAP = "autonavi";

    static final int CODE_SUCCESS = 1000;
    static final int CODE_INVALID_PARAMS = 1101;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(() -> {
            LatLonPoint point = query == null ? null : query.getPoint();
            if (point == null) {
                target.onRegeocodeSearched(null, CODE_INVALID_PARAMS);
            } else {
                target.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(format(point))), CODE_SUCCESS);
            }
        });
    }

    /** For example 31.143658°N 121.660767°E. */
    static String format(LatLonPoint point) {
        double lat = point.getLatitude();
        double lon = point.getLongitude();
        return String.format(Locale.US, "%.6f\u00b0%s %.6f\u00b0%s",
                Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");
    }
}
