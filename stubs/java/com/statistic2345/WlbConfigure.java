// Stand-in for the maker's statistics SDK (com.statistic2345): keeps only the channel, which its
// client's log names.
package com.statistic2345;

import java.util.Set;

public class WlbConfigure {
    static String mainChannel;

    public static void setDebugEnable(boolean enable) {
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
