/*
 * Passes the app-config URL and the module name to c_2.d through a chained builder, once a
 * non-null context is given.
 */
package com.ralneza.guradparent.fasth5;

import android.content.Context;

import com.ralneza.library.http.HostUrls;
import com.ralneza.library.log.LogUtil;
import com.mobile2345.fasth5.c_2;
import com.mobile2345.fasth5.d_2;

public class FastH5Manager {

    private static final String TAG = "FastH5SdkManager";
    private final static String MODULE_NAME = "fasth5";

    /**
     * Computed once when the class loads, from the host that HostUrls returns at that time.
     */
    private static final String APP_CONFIG_URL = HostUrls.buildUrlWithEnv(true, true) + "/s/shouhu/h5/app-config.json";

    public static void init(Context context){
        // A null context returns before any logging or setup.
        if( context == null ){
            return;
        }
        LogUtil.debug(TAG,"fastH5 初始化");
        c_2.d(context,new d_2.b_2()
                .l(false)
                .j(APP_CONFIG_URL)
                .g(MODULE_NAME)
                .h());
    }
}
