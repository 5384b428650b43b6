/*
 * Reply list request for inspection reports, with filters for report, status, the report's
 * organization and ordering, plus expand, paging from page 1 and 20 items per page.
 */
package com.cynovio.qomo.http.request.inspection;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取-巡检回复列表
 */
public class GetReplyListApi implements IRequestApi {

    private String report;
    private String status;
    private String report__organization;
    private String ordering;
    private int page = 1; // 分页
    private int page_size = 20;

    private String expand;

    /**
     * Every setter in this class stores its argument unchanged and returns this, so the request
     * can be built in one chain.
     */
    public GetReplyListApi setReport(String report) {
        this.report = report;
        return this;
    }

    public GetReplyListApi setExpand(String expand) {
        this.expand = expand;
        return this;
    }

    public GetReplyListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetReplyListApi setPage_size(int page_size) {
        this.page_size = page_size;
        return this;
    }

    public GetReplyListApi setStatus(String status) {
        this.status = status;
        return this;
    }

    public GetReplyListApi setReport__organization(String report__organization) {
        this.report__organization = report__organization;
        return this;
    }

    public GetReplyListApi setOrdering(String ordering) {
        this.ordering = ordering;
        return this;
    }

    /**
     * The path stays the same whatever filters are set; only the field values change between
     * requests.
     */
    @Override
    public String getApi() {
        return "inspection/reply/";
    }


}
