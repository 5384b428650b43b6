/*
 * A page of String-typed gateways, held in a results list that starts empty, beside the inherited
 * paging fields.
 */
package com.cynovio.qomo.http.response.edge;

import com.cynovio.qomo.http.response.PageBean;
import com.cynovio.qomo.models.Gateway;

import java.util.ArrayList;
import java.util.List;

public class GatewayListBean extends PageBean {
    public List<Gateway<String>> results = new ArrayList<>();
}
