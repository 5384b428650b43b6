/*
 * Request that creates an inspection picture record from picture, report, reply and organization
 * values; each value is set by a chainable setter, and the path is constant.
 */
package com.cynovio.qomo.http.request.inspection;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 巡检报告图片
 */
public class PostReportPicCreateApi implements IRequestApi {

    private String report;
    private String reply;
    /**
     * pic is held as a String rather than a File, unlike the image that UpdateImageApi carries.
     */
    private String pic;
    private String organization;


    public PostReportPicCreateApi setReport(String report) {
        this.report = report;
        return this;
    }

    public PostReportPicCreateApi setPic(String pic) {
        this.pic = pic;
        return this;
    }

    public PostReportPicCreateApi setOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    public PostReportPicCreateApi setReply(String reply) {
        this.reply = reply;
        return this;
    }

    @Override
    public String getApi() {
        return "inspection/report_pic/";
    }
}
