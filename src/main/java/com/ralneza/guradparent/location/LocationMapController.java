/*
 * Wraps an AMap MapView: it keeps one marker at the current point and turns coordinates into a
 * text address by reverse geocoding. init() must run first; it gets the map, registers this object
 * for map-loaded and geocode events, and seeds the point from the saved fix or the default
 * coordinates. setLocation stores a point and redraws the marker, while requestAddress starts an
 * async query whose answer arrives in onRegeocodeSearched and goes to the latest callback given.
 */
package com.ralneza.guradparent.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralneza.guradparent.R;
import com.ralneza.guradparent.util.ICallback;
import com.ralneza.library.util.DensityUtil;

public class LocationMapController implements AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Fallback coordinates returned by LocationPoller when no fix has been saved.
     */
    public static final double DEFAULT_LATITUDE = 31.143658d;
    public static final double DEFAULT_LONGITUDE = 121.660767d;
    private AMap map;
    private GeocodeSearch geocodeSearch;
    /**
     * Only the latest callback is kept, so an answer to an earlier query still pending is
     * delivered to the newer callback.
     */
    private ICallback<String> addressCallback;
    /**
     * The point that both the marker and the camera follow; replaced by each setLocation call.
     */
    private LatLng location;
    private MapView mapView;
    private MarkerOptions markerOptions;
    private Marker marker;
    private Context context;

    public LocationMapController(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    /**
     * A 68 dp square, converted to pixels, drawn from the location mark layer; it is turned into a
     * bitmap once when markerOptions is first built.
     */
    private View createMarkerView() {
        ImageView view = new ImageView(this.context);
        view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(68.0f), DensityUtil.dp2px(68.0f)));
        view.setBackgroundResource(R.drawable.layer_location_mark);
        return view;
    }

    private void moveCameraToLocation() {
        if (this.location != null) {
            // Bounds built from a single point; the camera is framed on it with 10 pixels of
            // padding.
            LatLngBounds bounds = new LatLngBounds.Builder().include(this.location).build();
            this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        }
    }

    /**
     * Called from onMapLoaded and from setLocation; with no map it does nothing. The 0.5, 0.5
     * anchor centres the icon on the point rather than hanging it from its bottom edge.
     */
    public void addMarker() {
        if (this.map != null) {
            if (this.markerOptions == null) {
                this.markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromView(createMarkerView())).draggable(false);
            }
            this.markerOptions.position(this.location);
            // One marker stands for the child: it is added once and moved to each later fix.
            if (this.marker == null) {
                this.marker = this.map.addMarker(this.markerOptions);
            } else {
                this.marker.setPosition(this.location);
            }
            moveCameraToLocation();
        }
    }

    public void setLocation(double latitude, double longitude) {
        this.location = new LatLng(latitude, longitude);
        addMarker();
    }

    public void requestAddress(double latitude, double longitude, ICallback<String> callback) {
        this.addressCallback = callback;
        try {
            LatLonPoint point = new LatLonPoint(latitude, longitude);
            // Asks for the address within 200 metres of the point, with coordinates given in the
            // AMap system.
            RegeocodeQuery query = new RegeocodeQuery(point, 200.0f, GeocodeSearch.AMAP);
            this.geocodeSearch.getFromLocationAsyn(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        if (this.map == null) {
            this.map = this.mapView.getMap();
        }
        // getMap can return null, in which case no listener is set and addMarker does nothing
        // later.
        if (this.map != null) {
            this.map.setMapLanguage(AMap.CHINESE);
            this.map.setOnMapLoadedListener(this);
        }
        try {
            this.geocodeSearch = new GeocodeSearch(this.context);
            this.geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException exception) {
            exception.printStackTrace();
        }
        // Seeds the point before the map loads, so onMapLoaded draws the marker at the saved or
        // default position.
        this.location = new LatLng(LocationPoller.getLatitude(), LocationPoller.getLongitude());
    }

    @Override
    public void onMapLoaded() {
        addMarker();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the success code of the AMap search services
        if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null) {
            String formatAddress = result.getRegeocodeAddress().getFormatAddress();
            if (formatAddress != null && this.addressCallback != null) {
                this.addressCallback.onSuccess(formatAddress);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }
}
