/*
 * Describes a paged request for the camera list, with chained setters for gateway organization,
 * scope, function and paging values. Because it extends the paging response bean, it also carries
 * public count, next and previous fields alongside its own.
 */
package com.cynovio.qomo.http.request.sense;

import com.cynovio.qomo.http.response.PageBean;
import com.hjq.http.config.IRequestApi;

public class GetCameraListApi extends PageBean implements IRequestApi {
    private String gateway__organization;
    private String function;
    private String gateway__organization_scope;
    /**
     * These defaults ask for page 1 with 20 cameras per page until the setters change them.
     */
    private int page = 1;
    private int page_size = 20;


    public GetCameraListApi setGateway__organization(String gateway__organization) {
        this.gateway__organization = gateway__organization;
        return this;
    }

    public GetCameraListApi setFunction(String function) {
        this.function = function;
        return this;
    }

    public GetCameraListApi setGateway__organization_scope(String gateway__organization_scope) {
        this.gateway__organization_scope = gateway__organization_scope;
        return this;
    }

    public GetCameraListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetCameraListApi setPage_size(int page_size) {
        this.page_size = page_size;
        return this;
    }

    @Override
    public String getApi() {
        return "sense/camera/";
    }
}
