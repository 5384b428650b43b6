/*
 * Paged notification list request that starts at page 1 with 20 items per page until the chainable
 * setters change these values; its path is constant.
 */
package com.cynovio.qomo.http.request.base;

import com.hjq.http.config.IRequestApi;

public class GetBaseNotificationApi implements IRequestApi {


    // 通知
    private int page = 1;
    private int page_size = 20;

    public GetBaseNotificationApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetBaseNotificationApi setPage_size(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "base/notification/";
    }
}
