/*
 * Keeps one process-wide application context and tracks which activity is in the foreground.
 * setApplication stores the context, which getContext hands out. init installs activity lifecycle
 * callbacks that set currentActivity when an activity resumes and clear it when one pauses. The
 * callbacks go in only for the process named com.ralneza.guardparent, so in any other process
 * getCurrentActivity stays null.
 */
package com.ralneza.guradparent.os;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ralneza.library.runtime.RuntimeFlags;
import com.ralneza.library.log.LogUtil;

public class AppRuntime {

    private static Application application;
    private static AppRuntime instance;
    private static final String TAG = "MRuntime";
    public static boolean initialized;
    private Activity currentActivity;

    /**
     * Returns the Application passed to setApplication. If none has been set yet, it creates a new
     * Application and keeps it, so later calls return that same object.
     */
    @SuppressLint({"CONTEXT_LEAK"})
    public static Context getContext() {
        if (application == null) {
            application = new Application();
        }

        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * 注册生命周期回调
     */
    private void registerLifecycleCallbacks() {
        // Dereferences the static application, so setApplication must have run before init.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.debug(TAG, "onActivityCreated:" + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.debug(TAG, "onActivityStarted:" + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.debug(TAG, "onActivityResumed:" + activity.getClass().getName());
                // Android pauses the outgoing activity before resuming the next one, so this
                // assignment comes after the earlier activity's pause has cleared the field.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.debug(TAG, "onActivityPaused:" + activity.getClass().getName());
                // Between a pause and the next resume, getCurrentActivity returns null.
                currentActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.debug(TAG, "onActivityStopped:" + activity.getClass().getName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.debug(TAG, "onActivityDestroyed:" + activity.getClass().getName());
            }
        });
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * check stops two racing threads from each creating one.
     */
    public static AppRuntime getInstance() {
        if (instance == null)
            synchronized (AppRuntime.class) {
                if (instance == null) {
                    instance = new AppRuntime();
                }
            }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void init() {
        // In any other process init does nothing.
        if ("com.ralneza.guardparent".equals(RuntimeFlags.getProcessName())) {
            registerLifecycleCallbacks();
        }
    }
}
