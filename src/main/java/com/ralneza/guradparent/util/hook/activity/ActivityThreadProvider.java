/*
 * Lazily obtains and caches the framework's ActivityThread object by reflection. It first tries
 * the static currentActivityThread method, and if that yields null it reads the app context's
 * mLoadedApk field and then that object's mActivityThread field.
 */
package com.ralneza.guradparent.util.hook.activity;

import android.util.Log;

import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.log.LogUtil;
import com.ralneza.library.util.reflect.ReflectFields;
import com.ralneza.library.util.reflect.ReflectMethods;

/**
 * 用于提供 ActivityThread 实例的 HOOK 类
 */
public class ActivityThreadProvider {
    private static final String TAG = "ActivityThreadCompat";

    private static Object cachedActivityThread;

    public static Object getActivityThread() {
        // Double-checked locking: the outer test skips the lock once a value is cached. The inner
        // test stops a thread that was waiting on the lock from repeating the reflection another
        // thread already finished.
        if (cachedActivityThread == null) {
            synchronized (ActivityThreadProvider.class) {
                if (cachedActivityThread == null) {
                    try {
                        cachedActivityThread = ReflectMethods.invokeStatic(Class.forName("android.app.ActivityThread"), "currentActivityThread");
                        if (cachedActivityThread == null) {
                            // 回退：通过 Context 的 mLoadedApk.mActivityThread 获取
                            Object loadedApk = ReflectFields.readField(AppRuntime.getContext(), "mLoadedApk", true);
                            cachedActivityThread = ReflectFields.readField(loadedApk, "mActivityThread", true);
                        }
                    } catch (Throwable e) {
                        LogUtil.writeErrorLog(TAG, "an error occur when hook ActivityThread instance :\r\n" + Log.getStackTraceString(e));
                    }
                }
            }
        }
        return cachedActivityThread;
    }
}
