// Stand-in for the maker's statistics SDK (com.statistic2345): keeps the settings it is given.
package com.statistic2345;

import java.util.Set;

public class WlbConfigure {
    static boolean debug;
    static String mainChannel;

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public static void setMainChannel(String channel) {
        mainChannel = channel;
    }

    public static void setProcessMonitorEnable(boolean enable) {
    }

    public static void setCheckVirtualApkEnable(boolean enable) {
    }

    public static void setCheatInstallApkDataEnable(boolean enable) {
    }

    public static void setAppArriveIntervalHours(int hours) {
    }

    public static void setActivityBlackList(Set blackList) {
    }

    public static void setCheckPermissionBeforeCreateUid(boolean check) {
    }
}
