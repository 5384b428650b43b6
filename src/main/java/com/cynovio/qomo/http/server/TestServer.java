/*
 * Same path and body type as the release configuration, but the host is fixed and ignores any URL
 * set.
 */
package com.cynovio.qomo.http.server;

/**
 * 测试地址API相关配置.
 */
public class TestServer extends ReleaseServer {

    @Override
    public String getHost() {
        return "https://www.baidu.com/";
    }
}
