/*
 * Static setup steps for analytics, maps, preferences and runtime tweaks, called from the
 * Application at startup. Several steps run only after the user has agreed to the privacy terms.
 * That agreement is a boolean stored under k_agree_p by markPrivacyAgreed and read back by
 * isPrivacyAgreed. PrefsUtil must be initialised through initAppUtil before either of those is
 * used. preInitUmeng runs without consent, while the full Umeng and statistics setup waits until
 * it is given.
 */
package com.ralneza.guradparent.os;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;

import com.amap.api.maps.MapsInitializer;
import com.ralneza.guradparent.account.AccountManager;
import com.ralneza.guradparent.startup.AppInitializer;
import com.ralneza.guradparent.ui.update.UpdateChecker;
import com.ralneza.guradparent.fasth5.FastH5Manager;
import com.ralneza.library.thread.ThreadUtil;
import com.ralneza.library.util.AppConfig;
import com.ralneza.library.util.PrefsUtil;
import com.mobile2345.env.EnvSwitcher;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;

public class SdkInitializer {

    /**
     * Writes the same key and preference store that isPrivacyAgreed reads, so the gated setup
     * steps only take effect on calls made after this one.
     */
    public static void markPrivacyAgreed() {
        PrefsUtil.putBoolean(null, "k_agree_p", true);
    }

    /**
     * Uses reflection on the runtime's FinalizerWatchdogDaemon. It reads the static INSTANCE, then
     * tries to set the superclass's thread field to null on it. If that throws, it calls the
     * superclass's stop method instead. Every failure is printed and swallowed, and the method
     * returns quietly if there is no superclass.
     */
    private static void killFinalizerWatchdog() {
        try {
            Class<?> cls = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = cls.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object obj = field.get(null);
            try {
                Class<?> superCls = cls.getSuperclass();
                if (superCls == null) {
                    return;
                }
                Field threadField = superCls.getDeclaredField("thread");
                threadField.setAccessible(true);
                threadField.set(obj, null);
            } catch (Throwable th) {
                th.printStackTrace();
                try {
                    Class<?> superCls = cls.getSuperclass();
                    if (superCls == null) {
                        return;
                    } else {
                        Method stopMethod = superCls.getDeclaredMethod("stop");
                        stopMethod.setAccessible(true);
                        stopMethod.invoke(obj);
                    }
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The three steps run in this order on a background thread, so the caller returns at once.
     */
    public static void initInBackground(final Application app) {
        ThreadUtil.runInBackground(() -> {
            AppInitializer.initFeedbackSdk();
            killFinalizerWatchdog();
            initClipboardHook(app);
        });
    }

    public static void initMapSdk(Application application) {
        // Without privacy consent, none of the account, update or map setup runs.
        if (isPrivacyAgreed()) {
            AccountManager.getInstance().ensureInit();
            UpdateChecker.getInstance();
            try {
                MapsInitializer.initialize(application);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void initAppUtil(Application application) {
        PrefsUtil.init(application);
    }

    public static void initStatistics(Application app) {
        // Order inside the gate: WlbStatistic first, then Umeng, then EnvSwitcher with
        // AppRuntime's context, then FastH5Manager.
        if (isPrivacyAgreed()) {
            initWlbStatistics(app);
            initUmengAnalytics(app);
            EnvSwitcher.init(AppRuntime.getContext());
            FastH5Manager.init(app);
        }
    }

    public static void initWlbStatistics(Application app) {
        WlbConfigure.setDebugEnable(false);
        WlbConfigure.setMainChannel(AppConfig.getChannel());
        WlbConfigure.setProcessMonitorEnable(true);
        WlbConfigure.setCheckVirtualApkEnable(false);
        WlbConfigure.setCheatInstallApkDataEnable(false);
        // The WlbStatistic arrive interval is set to 2 hours.
        WlbConfigure.setAppArriveIntervalHours(2);
        // An empty set, so no activity is excluded.
        WlbConfigure.setActivityBlackList(new HashSet());
        WlbConfigure.setCheckPermissionBeforeCreateUid(false);
        WlbStatistic.init(app);
    }

    public static void initUmengAnalytics(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", AppConfig.getChannel(), 1, "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        UMConfigure.setLogEnabled(false);
    }

    public static boolean isPrivacyAgreed() {
        return PrefsUtil.getBoolean(null, "k_agree_p", false);
    }

    /**
     * Called on every start, before consent is checked. UMConfigure.init in initUmengAnalytics
     * runs only once consent exists.
     */
    public static void preInitUmeng() {
        UMConfigure.preInit(AppRuntime.getContext(), "YOUR_UMENG_APP_KEY", AppConfig.getChannel());
    }

    private static void initClipboardHook(Application app) {
        try {
            // Calls the static getInstance(Context) of this class with the application, if the
            // class exists. On devices without it, the exception is swallowed and nothing happens.
            Class.forName("android.sec.clipboard.ClipboardUIManager").getDeclaredMethod("getInstance", Context.class).invoke(null, app);
        } catch (Exception e) {
        }
    }
}
