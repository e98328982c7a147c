/*
 * Forwards one event as a map to the app's statistics client on the calling thread. A null event,
 * a missing AppConfig context or a null client each drop the event silently.
 */
package com.ralneza.library.log.wlb;

import com.ralneza.library.util.AppConfig;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

/**
 * Hands events to the statistics client; they are dropped while it is not initialized.
 */
public class StatisticLogger {

    public static void log(StatisticEvent event) {
        if (event == null || AppConfig.getContext() == null) {
            return;
        }
        IWlbClient client = WlbStatistic.getAppClient(AppConfig.getContext());
        if (client != null) {
            client.onEvent(event.toMap());
        }
    }
}
