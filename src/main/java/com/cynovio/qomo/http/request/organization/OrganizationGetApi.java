/*
 * Describes a request to the organization tree endpoint, with chained setters for optional
 * category, search and expand values that stay null unless set.
 */
package com.cynovio.qomo.http.request.organization;

import com.hjq.http.config.IRequestApi;

public final class OrganizationGetApi implements IRequestApi {

    private String category;
    private String search;
    private String expand;

    public OrganizationGetApi setCategory(String category) {
        this.category = category;
        return this;
    }

    public OrganizationGetApi setSearch(String search) {
        this.search = search;
        return this;
    }

    public OrganizationGetApi setExpand(String expand) {
        this.expand = expand;
        return this;
    }

    @Override
    public String getApi() {
        // The path is a constant, so none of the stored values change it.
        return "base/organization/tree/";
    }
}
