/*
 * Fetches the server config, keeps the latest result in a static field, and posts
 * ConfigRefreshResultEvent so subscribers can read it through getConfig. A failed fetch only logs
 * and keeps the previous config.
 */
package com.ralneza.guradparent.config;

import com.ralneza.guradparent.config.api.ConfigFetcher;
import com.ralneza.guradparent.config.entity.ConfigEntity;
import com.ralneza.guradparent.config.event.ConfigRefreshResultEvent;
import com.ralneza.library.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 通用配置：拉取并保存服务端配置，拉取成功后通知订阅者刷新
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";

    /**
     * The last config the server returned; null until a fetch succeeds.
     */
    private static volatile ConfigEntity config;

    public static void fetchConfig() {
        ConfigFetcher.fetchConfig(new Subscriber<ConfigEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.debug(TAG, "fetch config failed: " + e);
            }

            @Override
            public void onNext(ConfigEntity entity) {
                // Stored before the event is posted, so subscribers see the new config.
                config = entity;
                EventBus.getDefault().post(new ConfigRefreshResultEvent());
            }
        });
    }

    public static ConfigEntity getConfig() {
        return config;
    }

    public static boolean isLocationSwitchOn() {
        // Read once into a local, so all checks apply to the same config even if a fetch replaces
        // it meanwhile; without a config the switch counts as off.
        ConfigEntity entity = config;
        return entity != null && entity.switchList != null && entity.switchList.location;
    }
}
