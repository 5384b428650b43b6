/*
 * Request description with no parameters, whose getApi returns the fixed user/logout path.
 */
package com.cynovio.qomo.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 退出登录
 */
public final class LogoutApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/logout";
    }
}
