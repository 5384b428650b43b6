/*
 * A page of zones. Unlike its sibling beans, its results list starts null.
 */
package com.cynovio.qomo.http.response.base;

import com.cynovio.qomo.http.response.PageBean;
import com.cynovio.qomo.models.Zone;

import java.util.List;

public class ZoneBean extends PageBean {


    public List<Zone> results;
}
