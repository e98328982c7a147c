/*
 * Holds the one RecordApi built from a default ApiClient builder. It is created the first time
 * getApi reads the nested holder class. The JVM initialises that class lazily and only once, even
 * across threads. RecordApi declares four requests, and each takes the child id as a named
 * parameter. One fetches the per-app usage list. The other three fetch device usage for today, the
 * week and the month, each wrapped in a Response.
 */
package com.ralneza.guradparent.home.record;

import com.ralneza.guradparent.home.record.entity.AppUseEntity;
import com.ralneza.guradparent.home.record.entity.RecordEntity;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Endpoint;
import com.ralneza.library.http.NamedParam;
import com.ralneza.library.http.RequestUrl;
import com.ralneza.library.http.bean.Response;

public class RecordApiHolder {

    public static RecordApi getApi() {
        return RecordApiInstance.api;
    }

    // Lazily created through class loading
    private static class RecordApiInstance {
        private static final RecordApi api = new ApiClient.Builder().build().create(RecordApi.class);
    }

    /**
     * The private constructor means the API can only be reached through getApi.
     */
    private RecordApiHolder() {
    }

    public interface RecordApi {

        /**
         * The app usage list request. Its AppUseEntity carries the per-app records that the record
         * screen lists.
         */
        @RequestUrl("/v1/child-equipment/get-app-usage")
        @Endpoint
        Call<Response<AppUseEntity>> getAppUseRecord(
                @NamedParam String childId
        );

        /**
         * The today, week and month requests differ only in their path, and all three return a
         * RecordEntity.
         */
        @RequestUrl("/v1/child-equipment/get-equip-usage/today")
        @Endpoint
        Call<Response<RecordEntity>> getTodayRecord(
                @NamedParam String childId
        );

        @RequestUrl("/v1/child-equipment/get-equip-usage/week")
        @Endpoint
        Call<Response<RecordEntity>> getWeekRecord(
                @NamedParam String childId
        );

        @RequestUrl("/v1/child-equipment/get-equip-usage/month")
        @Endpoint
        Call<Response<RecordEntity>> getMonthRecord(
                @NamedParam String childId
        );
    }
}
