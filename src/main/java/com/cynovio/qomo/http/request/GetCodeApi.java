/*
 * Request for the code/get path that carries one phone value, set through a setter that returns
 * this for chaining.
 */
package com.cynovio.qomo.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取验证码
 */
public final class GetCodeApi implements IRequestApi {

    private String phone;

    public GetCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "code/get";
    }
}
