/*
 * A page of reports, each typed with a String-typed Template, a User with two String parameters,
 * and String, beside the inherited paging fields.
 */
package com.cynovio.qomo.http.response.inspection;

import com.cynovio.qomo.http.response.PageBean;
import com.cynovio.qomo.models.Report;
import com.cynovio.qomo.models.Template;
import com.cynovio.qomo.models.User;

import java.util.ArrayList;
import java.util.List;

public class ReportBean extends PageBean {


    public List<Report<Template<String>, User<String, String>, String>> results = new ArrayList<>();
}
