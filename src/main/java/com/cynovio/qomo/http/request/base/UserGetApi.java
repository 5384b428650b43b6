/*
 * Fetches the current user, with the expand=~all query written into the path.
 */
package com.cynovio.qomo.http.request.base;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取个人信息
 */
public final class UserGetApi implements IRequestApi {

    @Override
    public String getApi() {
        return "base/user/me/?expand=~all";
    }
}
