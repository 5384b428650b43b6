/*
 * A page of organization banners: a results list that starts empty, added to the inherited paging
 * fields.
 */
package com.cynovio.qomo.http.response.base;

import com.cynovio.qomo.http.response.PageBean;
import com.cynovio.qomo.models.OrganizationBanner;

import java.util.ArrayList;
import java.util.List;

public class OrganizationBannerBean extends PageBean {
    public List<OrganizationBanner> results = new ArrayList<>();
}
