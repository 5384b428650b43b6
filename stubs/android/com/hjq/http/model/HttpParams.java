// Stand-in (small working replacement) for EasyHttp's HttpParams, written for this app.
package com.hjq.http.model;

import com.hjq.http.EasyUtils;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/** The parameters of one request, in field order; multipart once a file or stream is among them. */
public final class HttpParams {

    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private boolean mMultipart;

    public void put(String key, Object value) {
        mParams.put(key, value);
        if (value instanceof File || value instanceof InputStream || value instanceof RequestBody
                || value instanceof List && EasyUtils.isFileList((List) value)) {
            mMultipart = true;
        }
    }

    public Object get(String key) {
        return mParams.get(key);
    }

    public Iterable<String> getNames() {
        return mParams.keySet();
    }

    public Map<String, ?> getParams() {
        return mParams;
    }

    public boolean isEmpty() {
        return mParams.isEmpty();
    }

    public boolean isMultipart() {
        return mMultipart;
    }
}
