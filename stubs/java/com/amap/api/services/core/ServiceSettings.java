// Stand-in for the geocoder of the map SDK (com.amap.api.services, not served by any registry).
// ServiceSettings: the services' privacy calls, which do nothing here.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
