/*
 * Gives every caller the one ScreenshotApi instance. It is built on first use by the nested holder
 * class, which the JVM loads and initialises only when getScreenshotApi first reads it.
 */
package com.ralneza.guradparent.screenshot.api;

import com.ralneza.guradparent.screenshot.entity.ScreenshotListEntity;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Endpoint;
import com.ralneza.library.http.NamedParam;
import com.ralneza.library.http.RequestUrl;
import com.ralneza.library.http.bean.Response;

/**
 * Lazily built holder for the child-screenshot API; it has no instances.
 */
public class ScreenshotApiHolder {
    private ScreenshotApiHolder() {
    }

    public static ScreenshotApi getScreenshotApi() {
        return ScreenshotApiInstance.instance;
    }

    private static class ScreenshotApiInstance {
        /**
         * Class initialisation runs once and is guarded by the JVM, so concurrent first calls
         * still share one client.
         */
        private static final ScreenshotApi instance = new ApiClient.Builder().build()
                .create(ScreenshotApi.class);
    }

    public interface ScreenshotApi {
        /**
         * params is the full request body as a JSON string, holding the child's uuid.
         */
        @RequestUrl("/v1/child-screenshot/get")
        @Endpoint
        Call<Response<ScreenshotListEntity>> getScreenshots(@NamedParam String params);
    }
}
