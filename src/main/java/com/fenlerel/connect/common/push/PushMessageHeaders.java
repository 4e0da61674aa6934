/*
 * Header map for one push request: JSON content type, a key-style Authorization built from the API
 * key and UTF-8 charset hints, followed by any custom headers.
 */
package com.fenlerel.connect.common.push;

import java.util.HashMap;
import java.util.Map;

class PushMessageHeaders extends HashMap<String, String> {

    PushMessageHeaders(String apiKey, Map<String, String> customHeaders) {
        put("Content-Type", "application/json");
        put("Authorization", "key=" + apiKey);
        put("Accept-Charset", "UTF-8");
        put("charset", "UTF-8");

        // Custom headers go in last, so a key such as Content-Type supplied there replaces the
        // default; null means only the defaults are sent.
        if (customHeaders != null)
            putAll(customHeaders);
    }
}
