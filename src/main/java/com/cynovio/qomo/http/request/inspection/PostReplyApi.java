/*
 * Reply creation request that holds the report being answered and a note, both set through
 * chainable setters, and uses a constant path.
 */
package com.cynovio.qomo.http.request.inspection;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 巡检报告回复
 */
public class PostReplyApi implements IRequestApi {

    private String report;
    private String note;

    public PostReplyApi setNote(String note) {
        this.note = note;
        return this;
    }

    public PostReplyApi setReport(String report) {
        this.report = report;
        return this;
    }

    @Override
    public String getApi() {
        return "inspection/reply/";
    }
}
