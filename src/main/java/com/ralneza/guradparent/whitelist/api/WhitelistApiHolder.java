/*
 * Gives the whitelist code one shared WhitelistApi instance, which ApiClient builds from the
 * annotated interface below the first time getApi is called.
 */
package com.ralneza.guradparent.whitelist.api;

import com.ralneza.guradparent.whitelist.entity.ChildAppEntity;
import com.ralneza.guradparent.whitelist.entity.UpdateChildAppEntity;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Endpoint;
import com.ralneza.library.http.NamedParam;
import com.ralneza.library.http.RequestUrl;
import com.ralneza.library.http.bean.Response;

public class WhitelistApiHolder {
    /**
     * Private, so the class serves only as a static holder.
     */
    private WhitelistApiHolder() {
    }

    /**
     * Initialization-on-demand holder: the JVM initializes InstanceHolder, and so builds the api,
     * only on the first getApi call, and class initialization guarantees this happens once even
     * across threads.
     */
    private static class InstanceHolder {
        private static final WhitelistApi api = new ApiClient.Builder().build().create(WhitelistApi.class);
    }

    public static WhitelistApi getApi() {
        return InstanceHolder.api;
    }

    /**
     * Each method maps one endpoint path and takes the whole request as a single JSON string
     * parameter; WhitelistService builds that string and reads the Response wrapper.
     */
    public interface WhitelistApi {
        /**
         * 获取子设备白名单列表
         */
        @Endpoint
        @RequestUrl("/v1/child-app/get/allow")
        Call<Response<ChildAppEntity>> getChildAppAllowed(@NamedParam String paramJson);
        /**
         * 获取子设备非白名单应用列表
         */
        @Endpoint
        @RequestUrl("/v1/child-app/get/unallow")
        Call<Response<ChildAppEntity>> getChildAppDisallowed(@NamedParam String paramsJsonString);
        /**
         * 获取子设备全部应用列表
         */
        @Endpoint
        @RequestUrl("/v1/child-app/get/all")
        Call<Response<ChildAppEntity>> getChildAppAll(@NamedParam String paramsJsonString);
        /**
         * 更新子设备白名单列表
         */
        @Endpoint
        @RequestUrl("/v1/child-app/update/allow")
        Call<Response<UpdateChildAppEntity>> updateChildAppAllowed(@NamedParam String paramsJsonString);
        /**
         * 移出白名单
         */
        @Endpoint
        @RequestUrl("/v1/child-app/update/unallow")
        Call<Response<UpdateChildAppEntity>> updateChildAppDisallowed(@NamedParam String paramsJsonString);
    }
}
