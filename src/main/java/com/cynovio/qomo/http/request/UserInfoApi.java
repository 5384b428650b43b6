/*
 * Request description with no parameters, whose getApi returns the fixed user/info path.
 */
package com.cynovio.qomo.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 用户信息
 */
public final class UserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/info";
    }
}
