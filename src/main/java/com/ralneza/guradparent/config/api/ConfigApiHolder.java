/*
 * Provides one shared ConfigApi proxy, built lazily by ApiClient, for requesting the common
 * configuration endpoint.
 */
package com.ralneza.guradparent.config.api;

import com.ralneza.guradparent.config.entity.ConfigEntity;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Endpoint;
import com.ralneza.library.http.NamedParam;
import com.ralneza.library.http.RequestUrl;
import com.ralneza.library.http.bean.Response;

public class ConfigApiHolder {

    private ConfigApiHolder() {
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the proxy, only on the first
     * getConfigApi call, and class initialization runs once even across threads.
     */
    private static class ConfigApiSingleton {
        private static final ConfigApi instance = new ApiClient.Builder().build()
                .create(ConfigApi.class);
    }

    public static ConfigApi getConfigApi() {
        return ConfigApiSingleton.instance;
    }

    public interface ConfigApi {
        /**
         * commonParams is the serialized JSON of the shared request parameters, sent as a named
         * parameter.
         */
        @RequestUrl("/v1/common/config")
        @Endpoint
        Call<Response<ConfigEntity>> getCommonConfig(
                @NamedParam String commonParams
        );
    }
}
