/*
 * Report list request filtered by organization, handler and a created-time window, with expand,
 * ordering and paging from page 1 at 20 items per page. The two time bounds are stored
 * URL-encoded, while every other setter stores its argument as given.
 */
package com.cynovio.qomo.http.request.inspection;

import com.hjq.http.config.IRequestApi;

import java.net.URLEncoder;

/**
 * desc   : 获取-巡检报告列表
 */
public class GetReportListApi implements IRequestApi {

    private String organization;
    private String handler;
    private String created_time_after;
    private String created_time_before;

    private int page = 1; // 分页
    private int page_size = 20;

    private String expand;
    private String ordering;

    /**
     * URLEncoder.encode uses form encoding with the platform default charset, so "10:30 am" is
     * stored as "10%3A30+am", and a null time throws a NullPointerException.
     */
    public GetReportListApi setCreated_time_after(String time) {
        this.created_time_after = URLEncoder.encode(time);
        return this;
    }

    /**
     * Encodes the upper bound the same way as the lower one; calling the setter again replaces the
     * earlier value.
     */
    public GetReportListApi setCreated_time_before(String time) {
        this.created_time_before = URLEncoder.encode(time);
        return this;
    }

    public GetReportListApi setOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    public GetReportListApi setHandler(String handler) {
        this.handler = handler;
        return this;
    }

    public GetReportListApi setExpand(String expand) {
        this.expand = expand;
        return this;
    }

    public GetReportListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetReportListApi setPage_size(int page_size) {
        this.page_size = page_size;
        return this;
    }

    public GetReportListApi setOrdering(String ordering) {
        this.ordering = ordering;
        return this;
    }

    @Override
    public String getApi() {
        return "inspection/report/";
    }
}
