/*
 * Template request for one organization, set through a chainable setter; the expand list for
 * categories and their grading sets is fixed in the path.
 */
package com.cynovio.qomo.http.request.inspection;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取模板
 */
public class GetTemplateListApi implements IRequestApi {

    private String organization;

    public GetTemplateListApi setOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    @Override
    public String getApi() {
        return "inspection/template/get_by_organization/?expand=categories,categories.grading_set";
    }
}
