/*
 * A page of replies in a results list that starts empty, plus the inherited paging fields.
 */
package com.cynovio.qomo.http.response.inspection;

import com.cynovio.qomo.http.response.PageBean;
import com.cynovio.qomo.models.Reply;

import java.util.ArrayList;
import java.util.List;

public class ReplyBean extends PageBean {
    public List<Reply> results = new ArrayList<Reply>();
}
