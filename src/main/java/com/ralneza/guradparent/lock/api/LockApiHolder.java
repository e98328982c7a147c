/*
 * Provides the shared LockApi client for the lock-rule endpoints, which delete, fetch and update
 * rules. Callers pass a JSON string, already built by LockRepository, as the single named
 * parameter. Each method returns a Call whose response wraps either FetchLockData or the empty
 * NormalResponse.
 */
package com.ralneza.guradparent.lock.api;

import com.ralneza.guradparent.lock.entity.FetchLockData;
import com.ralneza.guradparent.lock.entity.NormalResponse;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Endpoint;
import com.ralneza.library.http.NamedParam;
import com.ralneza.library.http.RequestUrl;
import com.ralneza.library.http.bean.Response;

public class LockApiHolder {
    private LockApiHolder() {
    }

    /**
     * Returns the same instance on every call.
     */
    public static LockApi getLockApi() {
        return LockApiInstance.instance;
    }

    /**
     * The client is created once, on the first getLockApi() call, and is then shared; the JVM's
     * class initialisation makes this thread-safe.
     */
    private static class LockApiInstance {
        /**
         * The ApiClient is built with the builder's defaults; this class sets no base URL or other
         * options.
         */
        private static final LockApi instance = new ApiClient.Builder().build().create(LockApi.class);
    }

    public interface LockApi {

        // 删除锁定规则
        @RequestUrl("//v1/strategy/del-lock")
        @Endpoint
        Call<Response<NormalResponse>> deleteLockInfo(@NamedParam String body);

        // 获取锁定规则信息
        @RequestUrl("/v1/strategy/get-lock-info")
        @Endpoint
        Call<Response<FetchLockData>> getLockInfo(@NamedParam String body);

        // 更新锁定数据
        @RequestUrl("/v1/strategy/update-lock")
        @Endpoint
        Call<Response<NormalResponse>> updateLock(@NamedParam String body);
    }
}
