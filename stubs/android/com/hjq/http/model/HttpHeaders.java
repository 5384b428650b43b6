// Stand-in (small working replacement) for EasyHttp's HttpHeaders, written for this app.
package com.hjq.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The headers of one request. */
public final class HttpHeaders {

    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String key, String value) {
        mHeaders.put(key, value);
    }

    public String get(String key) {
        return mHeaders.get(key);
    }

    public Iterable<String> getNames() {
        return mHeaders.keySet();
    }

    public boolean isEmpty() {
        return mHeaders.isEmpty();
    }
}
