/*
 * A page of notifications: the inherited paging fields plus a results list that starts empty.
 */
package com.cynovio.qomo.http.response.base;

import com.cynovio.qomo.http.response.PageBean;
import com.cynovio.qomo.models.Notification;

import java.util.ArrayList;
import java.util.List;

public class BaseNotificationBean extends PageBean {
    public List<Notification> results = new ArrayList<>();


}
