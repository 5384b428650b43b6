/*
 * Password change request: setPasswordOld and setPasswordNew fill old_password and new_password,
 * each returning this so both can be set in one chain.
 */
package com.cynovio.qomo.http.request.base;

import com.hjq.http.config.IRequestApi;

public class PostUserMeResetPasswordApi implements IRequestApi {


    private String old_password;
    private String new_password;

    public PostUserMeResetPasswordApi setPasswordOld(String old_password) {
        this.old_password = old_password;
        return this;
    }

    public PostUserMeResetPasswordApi setPasswordNew(String new_password) {
        this.new_password = new_password;
        return this;
    }

    @Override
    public String getApi() {
        return "base/user/me/reset_password/";
    }
}
