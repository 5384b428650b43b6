package com.cynovio.qomo.http.request.base;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 登录; domain stays null (and is not sent) for an account without "@domain".
 */
public final class LoginApi implements IRequestApi {

    private String username;
    private String domain;
    private String password;

    public LoginApi setUserName(String username) {
        this.username = username;
        return this;
    }

    public LoginApi setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public LoginApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "base/auth/login/";
    }
}
