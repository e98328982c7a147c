/*
 * Supplies one shared BindApi proxy built by ApiClient from the interface below, whose methods
 * each pair a server path with a call that takes one string parameter and yields a typed Response;
 * BindRequests goes through getBindApi for every request.
 */
package com.ralneza.guradparent.bindchild.api;

import com.ralneza.guradparent.bindchild.entity.ChildInfoEntity;
import com.ralneza.guradparent.bindchild.entity.ChildPhoneInfoEntity;
import com.ralneza.guradparent.bindchild.entity.MatchCodeEntity;
import com.ralneza.guradparent.bindchild.entity.UnBindEntity;
import com.ralneza.guradparent.bindchild.entity.UnBindPwdEntity;
import com.ralneza.guradparent.lock.entity.NormalResponse;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Endpoint;
import com.ralneza.library.http.NamedParam;
import com.ralneza.library.http.RequestUrl;
import com.ralneza.library.http.bean.Response;

public class BindApiHolder {

    private BindApiHolder() {
    }

    public static BindApi getBindApi() {
        return BindApiLazy.api;
    }

    /**
     * The proxy is built when this nested class is first initialised, on the first getBindApi
     * call, and the JVM runs that initialisation once even when calls race.
     */
    private static class BindApiLazy {
        private static final BindApi api = new ApiClient.Builder().build().create(BindApi.class);
    }

    /**
     * Each method receives the parameter JSON already turned into a string by its caller.
     */
    public interface BindApi {
        @RequestUrl("/v1/child-equipment/get-child-info")
        @Endpoint
        Call<Response<ChildInfoEntity>> getChildInfo(@NamedParam String params);

        @RequestUrl("/v1/child-equipment/get-equip-info")
        @Endpoint
        Call<Response<ChildPhoneInfoEntity>> getChildPhoneInfo(@NamedParam String params);

        @RequestUrl("/v1/user/get-match-code")
        @Endpoint
        Call<Response<MatchCodeEntity>> getMatchCode(@NamedParam String params);

        @RequestUrl("/v1/user/unbind")
        @Endpoint
        Call<Response<UnBindEntity>> unBind(@NamedParam String params);

        @RequestUrl("/v1/child-equipment/modify-child-info")
        @Endpoint
        Call<Response<NormalResponse>> updateChildInfo(@NamedParam String params);

        @RequestUrl("/v1/user/modify-unbind-pwd")
        @Endpoint
        Call<Response<UnBindPwdEntity>> updateUnBindPassword(@NamedParam String params);

    }
}
