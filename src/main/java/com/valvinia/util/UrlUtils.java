package com.valvinia.util;

/**
 * Tells urls to fetch from local paths.
 */
public class UrlUtils {

    /** True for an http:// or https:// url (any case). */
    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
