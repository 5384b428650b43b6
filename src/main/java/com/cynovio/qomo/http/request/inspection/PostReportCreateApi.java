/*
 * Report creation request built from a template, organization, handler, problem text, grades and a
 * score, each set by a setter that returns this.
 */
package com.cynovio.qomo.http.request.inspection;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 巡检报告
 */
public class PostReportCreateApi implements IRequestApi {

    private String template;
    private String organization;
    private String handler;

    private String problem;
    /**
     * Grades are held as a single String, so any structured grading must already be turned into
     * text by the caller.
     */
    private String grades;
    /**
     * Score is a primitive int, so it stays 0 if setScore is never called, whereas the String
     * fields stay null.
     */
    private int score;

    public PostReportCreateApi setGrades(String grades) {
        this.grades = grades;
        return this;
    }

    public PostReportCreateApi setScore(int score) {
        this.score = score;
        return this;
    }

    public PostReportCreateApi setOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    public PostReportCreateApi setHandler(String handler) {
        this.handler = handler;
        return this;
    }

    public PostReportCreateApi setProblem(String problem) {
        this.problem = problem;
        return this;
    }

    public PostReportCreateApi setTemplate(String template) {
        this.template = template;
        return this;
    }

    @Override
    public String getApi() {
        return "inspection/report/";
    }
}
