/*
 * Zone request that targets the whole zone list, or a single zone once an id is set, with
 * organization, expand and page size as chainable values.
 */
package com.cynovio.qomo.http.request.base;

import com.cynovio.qomo.http.response.PageBean;
import com.hjq.http.config.IRequestApi;

public class GetZoneListApi extends PageBean implements IRequestApi {
    private int page_size = 20;
    private String id;
    private String organization;
    private String expand;


    @Override
    public String getApi() {

        // A null or empty id gives "base/zone/", while an id of "42" gives "base/zone/42/".
        return "base/zone/" + (id != null && id.length() > 0 ? id + "/" : "");
    }

    public GetZoneListApi setExpand(String expand) {
        this.expand = expand;
        return this;
    }

    public GetZoneListApi setOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    public GetZoneListApi setPage_size(int page_size) {
        this.page_size = page_size;
        return this;
    }

    public GetZoneListApi setId(String id) {
        this.id = id;
        return this;
    }
}
