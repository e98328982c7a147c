/*
 * Application entry point that sets build and channel values and starts the app's SDKs in a fixed
 * order. attachBaseContext runs first: it installs MultiDex, fills AppConfig and hands this
 * application to AppRuntime. onCreate then starts the SDKs only when RuntimeFlags.shouldInitialize
 * is true. The native library must load first; if it fails, nothing after it runs.
 */
package com.ralneza.guradparent.os;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.ralneza.guradparent.os.crash.CrashInterceptor;
import com.ralneza.guradparent.os.crash.UncaughtHandlerWrapper;
import com.ralneza.guradparent.util.hook.HookLoader;
import com.ralneza.library.runtime.RuntimeFlags;
import com.ralneza.library.http.ApiClient;
import com.ralneza.library.util.AppConfig;

public class CleanApplication extends Application {

    private void installCrashHandler() {
        try {
            // The crash handler is installed only if the Umeng MobclickAgent class can be loaded.
            // If it cannot, the exception is printed and the existing default handler stays as it
            // is.
            Class.forName("com.umeng.analytics.MobclickAgent");
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandlerWrapper());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void disableDebugLogging() {
        ApiClient.setDebugLogging(false);
    }

    private void configureChannel() {
        AppConfig.init(this);
        AppConfig.setPackageName("com.ralneza.guardparent");
        AppConfig.setVersionName("1.1.0");
        AppConfig.setVersionCode(110);
        AppConfig.setChannel("gf_default");
    }

    private void initSdks() {
        HookLoader.init();

        // If the native library fails to load, initSdks returns here and skips the crash loop,
        // preferences, statistics and lifecycle tracking.
        if (!HookLoader.loadNativeLibrary()) {
            return;
        }
        // Installed before the other SDKs, so exceptions they throw on the main looper later are
        // caught by CrashLoopTask.
        CrashInterceptor.installMainLooperHandler();
        disableDebugLogging();
        installCrashHandler();
        SdkInitializer.preInitUmeng();
        // PrefsUtil must be initialised before initStatistics, because initStatistics reads the
        // privacy flag through it.
        SdkInitializer.initAppUtil(this);
        SdkInitializer.initStatistics(this);
        AppRuntime.getInstance().init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before any other setup, so that classes in secondary dex files can
        // be loaded.
        MultiDex.install(base);
        configureChannel();
        // Set here, before onCreate, so AppRuntime.getContext returns this application during
        // every later setup step.
        AppRuntime.setApplication(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (RuntimeFlags.shouldInitialize()) {
            initSdks();
        } else {
            skipInit();
        }
    }

    private void skipInit() {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }
}
