// Stand-in for the map SDK (com.amap.api, not served by any registry); the map is a renderer
// and is not rebuilt. BitmapDescriptorFactory: makes marker icons.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        // The view is never rendered, whereas the SDK draws it into the icon bitmap.
        return view == null ? null : new BitmapDescriptor();
    }
}
