package com.zalrevio.util;

import java.util.HashMap;
import java.util.Map;

/**
 * URL query parameters.
 */
public class UrlUtil {

    /**
     * The parameters of the URL's query (after the first '?', up to a '#'), values as written
     * (not decoded). A parameter without '=' has the value "". Null or no query gives an empty map.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
