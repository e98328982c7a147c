// Stand-in for the maker's statistics SDK (com.statistic2345), which no registry serves.
package com.statistic2345;

import java.util.Map;

public interface IWlbClient {
    void setPassId(String passId);

    void onEvent(Map<String, String> properties);
}
