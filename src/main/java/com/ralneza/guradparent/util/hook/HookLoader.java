/*
 * Loads a native library through SoLoader only when the current process name equals the fixed name
 * in the literal, then marks AppRuntime as initialized.
 */
package com.ralneza.guradparent.util.hook;

import android.util.Log;

import com.ralneza.guradparent.os.AppRuntime;
import com.ralneza.library.log.LogUtil;
import com.ralneza.library.runtime.RuntimeFlags;
import com.ralneza.library.util.SoLoader;

/**
 * 用于进行 Hook 相关的处理
 */
public class HookLoader {
    private static final String TAG = "HookMaster";

    /**
     * 在主进程中加载 so 库
     *
     * @return 是否加载成功
     */
    public static boolean loadNativeLibrary() {
        boolean success = false;
        try {
            String processName = RuntimeFlags.getProcessName();
            if ("com.ralneza.guardparent".equals(processName)) {
                SoLoader.loadLibrary("marketsec-mk-2345");
            }
            // Success and AppRuntime.initialized are set in every process, including those where
            // no library is loaded. Only a Throwable from the name lookup or the load leaves both
            // unset and makes the method return false.
            success = true;
            AppRuntime.initialized = true;
        } catch (Throwable e) {
            LogUtil.writeErrorLog(TAG, "an error occur when loadSoLibrary :\r\n" + Log.getStackTraceString(e));
        }
        return success;
    }

    public static void init() {
    }
}
