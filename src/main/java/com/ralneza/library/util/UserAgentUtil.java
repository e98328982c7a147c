/*
 * Returns the http.agent system property, or "" when it is unset.
 */
package com.ralneza.library.util;

public class UserAgentUtil {

    /**
     * The runtime's own HTTP user agent.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }
}
