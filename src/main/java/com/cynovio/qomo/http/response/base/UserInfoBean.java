/*
 * A page of users whose first type parameter is set by the caller through CustomerT and whose
 * second is fixed to String.
 */
package com.cynovio.qomo.http.response.base;

import com.cynovio.qomo.http.response.PageBean;
import com.cynovio.qomo.models.User;

import java.util.ArrayList;
import java.util.List;

public class UserInfoBean<CustomerT> extends PageBean {
    public List<User<CustomerT, String>> results = new ArrayList<>();
}
