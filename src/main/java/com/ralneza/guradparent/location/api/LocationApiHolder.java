/*
 * Holds one lazily built LocationApi client that callers reach through getLocationApi; the nested
 * holder class is first initialised on that call, so the ApiClient is built then and reused
 * afterwards. LocationApi declares a single endpoint that returns the child's location wrapped in
 * a Response.
 */
package com.ralneza.guradparent.location.api;

import com.ralneza.guradparent.location.entity.LocationEntity;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Endpoint;
import com.ralneza.library.http.NamedParam;
import com.ralneza.library.http.RequestUrl;
import com.ralneza.library.http.bean.Response;

public class LocationApiHolder {
    private LocationApiHolder() {
    }

    public static LocationApi getLocationApi() {
        return LocationApiInstance.instance;
    }

    private static class LocationApiInstance {
        private static final LocationApi instance = new ApiClient.Builder().build()
                .create(LocationApi.class);
    }

    public interface LocationApi {
        @RequestUrl("/v1/child-loc/get")
        @Endpoint
        Call<Response<LocationEntity>> getChildLocation(@NamedParam String params);
    }
}
