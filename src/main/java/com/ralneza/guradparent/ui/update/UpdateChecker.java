/*
 * Asks the server for the latest version code, stores it in preferences and reports the outcome.
 * Both public entry points run the same private check. It calls the listener's onCheckStart on the
 * caller's thread and enqueues the request. Every outcome then goes to finish, which moves to the
 * UI thread to show an optional toast and call onCheckFinish. One instance is shared through
 * getInstance.
 */
package com.ralneza.guradparent.ui.update;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.guradparent.os.VersionInfo;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.http.Call;
import com.ralneza.library.http.Callback;
import com.ralneza.library.http.CommonParams;
import com.ralneza.library.http.bean.Response;
import com.ralneza.library.thread.ThreadUtil;
import com.ralneza.library.toast.ToastUtil;
import com.ralneza.library.util.AppConfig;
import com.ralneza.library.util.PrefsUtil;

/**
 * 检查更新：向服务端查询最新版本，把最新版本号存入 upgrade/key_last_version
 */
public class UpdateChecker {
    public static final String PREFS_NAME = "upgrade";
    public static final String KEY_LAST_VERSION = "key_last_version";

    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check also sees it fully
     * constructed.
     */
    private static volatile UpdateChecker instance;

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 静默检查（首页启动任务），只记录最新版本
     */
    public void checkUpdateSilently(boolean showToast, UpdateListener listener) {
        check(showToast, listener);
    }

    /**
     * 用户主动检查（我的-检查更新）
     */
    public void checkUpdateActive(boolean showToast, UpdateListener listener) {
        check(showToast, listener);
    }

    private void check(final boolean showToast, final UpdateListener listener) {
        if (listener != null) {
            listener.onCheckStart();
        }
        String params = CommonParams.buildCommonParams(AppRuntime.getContext()).toString();
        UpdateApiHolder.getUpdateApi().getLatestVersion(params).enqueue(new Callback<Response<VersionInfo>>() {
            @Override
            public void onResponse(Call<Response<VersionInfo>> call, Response<VersionInfo> response) {
                // Stays -1 when the request did not succeed, had no data, or its version was not a
                // plain integer (e.g. "1.2"). In those cases nothing is written and any earlier
                // stored value remains.
                int latest = -1;
                if (ApiClient.isSuccess(response) && response.getData() != null) {
                    try {
                        latest = Integer.parseInt(response.getData().version);
                        PrefsUtil.putInt(PREFS_NAME, KEY_LAST_VERSION, latest);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                finish(showToast, latest, listener);
            }

            @Override
            public void onFailure(Call<Response<VersionInfo>> call, Throwable throwable) {
                finish(showToast, -1, listener);
            }
        });
    }

    /**
     * latest is -1 when the check failed.
     */
    private void finish(final boolean showToast, final int latest, final UpdateListener listener) {
        // Callbacks arrive on the request's background thread, so the toast and the listener run
        // on the UI thread. With installed code 10: latest 12 gives update_found, 10 gives
        // update_latest, and -1 gives update_check_failed.
        ThreadUtil.runOnUiThread(() -> {
            if (showToast) {
                ToastUtil.showShort(latest < 0 ? R.string.update_check_failed
                        : latest > AppConfig.getVersionCode() ? R.string.update_found : R.string.update_latest);
            }
            if (listener != null) {
                listener.onCheckFinish();
            }
        });
    }
}
