/*
 * Strips the web scheme from URL text.
 */
package com.ralneza.guradparent.util;

/**
 * URL text helpers.
 */
public class UrlUtil {

    /**
     * Drops a leading "http://" or "https://" (any case), e.g. "https://a.b/c" gives "a.b/c"; null
     * gives "".
     */
    public static String stripHttpScheme(String url) {
        if (url == null) {
            return "";
        }
        return url.replaceFirst("(?i)^https?://", "");
    }
}
