// Stand-in for com.mobile2345.fasth5.c_2, the entry of the maker's H5 speed-up SDK (not served by
// any registry; the shrunk names are the ones the project calls). Plain: init speeds nothing up;
// pages load as usual.
package com.mobile2345.fasth5;

import android.content.Context;

public class c_2 {

    /** Initialises the SDK with the config. */
    public static void d(Context context, d_2 config) {
    }
}
