/*
 * Login reply holding a token with its expiry, device and last-seen details, and a user typed with
 * two String parameters.
 */
package com.cynovio.qomo.http.response.base;

import com.cynovio.qomo.models.User;

public final class LoginBean {


    public String token;
    public String expiry;
    public String device_token;
    public String device_type;
    public String platform;
    public String last_seen;
    public String last_seen_ip;
    public User<String, String> user;


}
