/*
 * Provides one shared LoginApi instance, created lazily through ApiClient on the first getLoginApi
 * call, and declares the three login endpoints that LoginRequests calls with a single JSON string
 * of parameters.
 */
package com.ralneza.guradparent.account.api;

import com.ralneza.guradparent.account.entity.UserInfoEntity;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Endpoint;
import com.ralneza.library.http.NamedParam;
import com.ralneza.library.http.RequestUrl;
import com.ralneza.library.http.bean.Response;

public class LoginApiHolder {

    private LoginApiHolder() {

    }

    /**
     * Loaded only on the first getLoginApi call; JVM class initialization builds loginApi exactly
     * once, even when several threads call at the same time.
     */
    private static class InstanceHolder {
        private static final LoginApi loginApi = new ApiClient.Builder().build().create(LoginApi.class);
    }

    public static LoginApi getLoginApi() {
        return InstanceHolder.loginApi;
    }

    public interface LoginApi {
        @Endpoint
        @RequestUrl("/v1/user/get-user-info")
        Call<Response<UserInfoEntity>> getUserInfo(@NamedParam String params);

        @Endpoint
        @RequestUrl("/v1/user/register")
        Call<Response<UserInfoEntity>> register(@NamedParam String params);

        @Endpoint
        @RequestUrl("/v1/user/destroy")
        Call<Response<Object>> destroy(@NamedParam String params);
    }
}
