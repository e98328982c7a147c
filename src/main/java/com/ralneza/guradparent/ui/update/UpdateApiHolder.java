/*
 * Builds one shared UpdateApi from an ApiClient and hands it out. The nested holder class delays
 * creation until getUpdateApi() first runs, and JVM class initialization makes that creation
 * happen once across threads.
 */
package com.ralneza.guradparent.ui.update;

import com.ralneza.guradparent.os.VersionInfo;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Endpoint;
import com.ralneza.library.http.NamedParam;
import com.ralneza.library.http.RequestUrl;
import com.ralneza.library.http.bean.Response;

public class UpdateApiHolder {

    private UpdateApiHolder() {
    }

    private static class UpdateApiSingleton {
        private static final UpdateApi instance = new ApiClient.Builder().build()
                .create(UpdateApi.class);
    }

    public static UpdateApi getUpdateApi() {
        return UpdateApiSingleton.instance;
    }

    /**
     * Answers the latest release: its name and, in version, its version code.
     */
    public interface UpdateApi {
        /**
         * commonParams is the serialized CommonParams string that UpdateChecker passes.
         */
        @RequestUrl("/v1/common/upgrade")
        @Endpoint
        Call<Response<VersionInfo>> getLatestVersion(
                @NamedParam String commonParams
        );
    }
}
