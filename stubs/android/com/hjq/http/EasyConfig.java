// Stand-in (small working replacement) for EasyHttp's EasyConfig, written for this app.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/** The global settings every request reads: client, server, handler, headers, retries. */
public final class EasyConfig {

    private static EasyConfig sConfig;

    private final OkHttpClient mClient;
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private HashMap<String, String> mHeaders = new HashMap<>();
    private int mRetryCount;
    private boolean mLogEnabled;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig.with(client)...into() has not been called");
        }
        return sConfig;
    }

    /** Makes this configuration the one all requests use. */
    public void into() {
        sConfig = this;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    /** A call that fails on the network is tried again up to this many times. */
    public EasyConfig setRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    /** Headers sent with every request; a null value is left out. */
    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public int getRetryCount() {
        return mRetryCount;
    }
}
