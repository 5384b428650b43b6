/*
 * Paged response of visitors where the caller picks the customer type and the organization stays a
 * plain string.
 */
package com.cynovio.qomo.http.response.sense;

import com.cynovio.qomo.http.response.PageBean;
import com.cynovio.qomo.models.Visitor;

import java.util.ArrayList;
import java.util.List;

public class VisitListBean<CustomerT> extends PageBean {
    public List<Visitor<CustomerT, String>> results = new ArrayList<>();

}
