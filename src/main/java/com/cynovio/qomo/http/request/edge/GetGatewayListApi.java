/*
 * Gateway list request filtered by type, organization, online state and search text, and paged
 * from page 1 with 20 items per page.
 */
package com.cynovio.qomo.http.request.edge;

import com.cynovio.qomo.http.request.PageRequest;
import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取网关列表
 */
public final class GetGatewayListApi extends PageRequest implements IRequestApi {

    private String type__in;
    private String organization;
    private String online;
    private String search;
    private int page = 1;
    private int page_size = 20;

    /**
     * Each setter stores its argument as given, with no checks, and returns this, so filters can
     * be chained in any order.
     */
    public GetGatewayListApi setType__in(String type__in) {
        this.type__in = type__in;
        return this;
    }

    public GetGatewayListApi setOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    public GetGatewayListApi setOnline(String online) {
        this.online = online;
        return this;
    }

    public GetGatewayListApi setSearch(String search) {
        this.search = search;
        return this;
    }

    public GetGatewayListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetGatewayListApi setPage_size(int page_size) {
        this.page_size = page_size;
        return this;
    }
    /**
     * The path is constant; filters and paging are held in the instance's fields and never appear
     * in this string.
     */
    @Override
    public String getApi() {
        return "edge/gateway/";
    }
}
