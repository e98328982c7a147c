// Stand-in for the maker's statistics SDK (com.statistic2345): after init, its client writes each
// event to logcat instead of sending it to the maker's server.
package com.statistic2345;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class WlbStatistic {
    private static IWlbClient client;

    public static synchronized void init(Context context) {
        if (client == null) {
            client = new IWlbClient() {
                private String passId;

                @Override
                public void setPassId(String id) {
                    passId = id;
                }

                @Override
                public void onEvent(Map<String, String> properties) {
                    Log.d("WlbStatistic", WlbConfigure.mainChannel + " " + passId + " " + properties);
                }
            };
        }
    }

    /**
     * Null until init has run.
     */
    public static synchronized IWlbClient getAppClient(Context context) {
        return client;
    }
}
