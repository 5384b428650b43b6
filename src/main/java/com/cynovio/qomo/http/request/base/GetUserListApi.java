/*
 * Member list request filtered by organization and paged from page 1 with 20 items per page; each
 * chainable setter overwrites one field and returns the same instance.
 */
package com.cynovio.qomo.http.request.base;

import com.hjq.http.config.IRequestApi;

public class GetUserListApi implements IRequestApi {


    // 成员列表
    private String organization;
    private int page = 1;
    private int page_size = 20;


    public GetUserListApi setOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    public GetUserListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetUserListApi setPage_size(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "base/user/";
    }

}
