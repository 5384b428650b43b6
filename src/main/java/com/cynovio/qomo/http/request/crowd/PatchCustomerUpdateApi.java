/*
 * Customer update request that fixes its target customer at construction and takes optional name,
 * gender, birthday, membership level and notes through chainable setters.
 */
package com.cynovio.qomo.http.request.crowd;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

public class PatchCustomerUpdateApi implements IRequestApi {

    @HttpIgnore // 仅用作请求路径，不作为请求参数
    private String url;
    private String name;
    private String gender;
    private String birthday;
    private String membership_level;
    private String notes;

    /**
     * The id is concatenated into the path, so "7" gives "crowd/customer/7/"; the class offers no
     * way to change it afterwards.
     */
    public PatchCustomerUpdateApi(String customerId) {
        this.url = "crowd/customer/" + customerId + "/";
    }

    /**
     * Returns the path built in the constructor instead of a constant, because each instance
     * targets one customer.
     */
    @Override
    public String getApi() {
        return url;
    }

    public PatchCustomerUpdateApi setName(String name) {
        this.name = name;
        return this;
    }

    public PatchCustomerUpdateApi setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public PatchCustomerUpdateApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public PatchCustomerUpdateApi setMembershipLevel(String membership_level) {
        this.membership_level = membership_level;
        return this;
    }

    public PatchCustomerUpdateApi setNotes(String notes) {
        this.notes = notes;
        return this;
    }

}
