/*
 * Describes a paged request to the organization banner endpoint. Chained setters store an
 * organization scope value and the page settings, and each setter returns the same object.
 */
package com.cynovio.qomo.http.request.organization;

import com.hjq.http.config.IRequestApi;

public class OrganizationBannerGetApi implements IRequestApi {

    private String organization_upscope;
    /**
     * Until setPage or setPage_size is called, the request asks for page 1 with 20 entries per
     * page.
     */
    private int page = 1;
    private int page_size = 20;

    public OrganizationBannerGetApi setOrganization_upscope(String organization_upscope) {
        this.organization_upscope = organization_upscope;
        return this;
    }

    public OrganizationBannerGetApi setPage(int page) {
        this.page = page;
        return this;
    }

    public OrganizationBannerGetApi setPage_size(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "base/organization_banner/";
    }
}
