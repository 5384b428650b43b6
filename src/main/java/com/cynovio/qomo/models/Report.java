/*
 * Report built from a template, with an integer score, a grades string, a handler, a status and
 * attached pictures; the caller chooses the template, handler and organization types.
 */
package com.cynovio.qomo.models;

import java.util.ArrayList;
import java.util.List;

public class Report<TemplateT, HandlerT, OrganizationT> {
    public String id;
    public TemplateT template;
    public String problem;
    public HandlerT handler;
    public String grades;
    public int score;
    public String status;
    public OrganizationT organization;
    public String creator;

    public List<ReportPic> pics = new ArrayList<>();

    public String created_time;
}
