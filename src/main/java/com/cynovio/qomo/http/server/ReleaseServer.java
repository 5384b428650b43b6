/*
 * Server configuration whose host is a settable URL, with an empty path and JSON as the body type.
 */
package com.cynovio.qomo.http.server;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

/**
 * 正式地址API相关配置.
 */
public class ReleaseServer implements IRequestServer {

    /**
     * Starts empty, so the no-argument constructor gives an empty host until setUrl is called.
     */
    private String mUrl = "";

    public ReleaseServer() {
    }

    public ReleaseServer(String url) {
        mUrl = url;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public String getHost() {
        return mUrl;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }
}
