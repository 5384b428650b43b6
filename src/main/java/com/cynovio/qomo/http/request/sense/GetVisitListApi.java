/*
 * Describes a paged request to the visit endpoint with many optional filters, each set by a
 * chained setter that returns the same object. Most setters store their string as given, but the
 * two time bounds are URL-encoded on entry, so callers pass them raw. Unset filters stay null,
 * while page and page_size start at 1 and 20.
 */
package com.cynovio.qomo.http.request.sense;

import com.hjq.http.config.IRequestApi;

import java.net.URLEncoder;

public final class GetVisitListApi implements IRequestApi {

    private String organization;
    /**
     * Stored as a string, not a boolean, so whatever text the caller passes is kept unchanged.
     */
    private String count_only;
    private String certain;
    private String returning;
    private String customer;
    private String customer__tags;
    private String customer__gender;
    private String customer__gender__in;
    private String customer__membership_level__in;
    private String creator_sensor_name__in;
    private String search;
    /**
     * Paging starts at page 1 with 20 visits per page.
     */
    private int page = 1;
    private int page_size = 20;
    private String time_after;
    private String time_before;
    private String expand;

    public GetVisitListApi setCustomer(String customer) {
        this.customer = customer;
        return this;
    }

    public GetVisitListApi setOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    public GetVisitListApi setCount_only(String count_only) {
        this.count_only = count_only;
        return this;
    }

    public GetVisitListApi setCertain(String certain) {
        this.certain = certain;
        return this;
    }

    public GetVisitListApi setReturning(String returning) {
        this.returning = returning;
        return this;
    }

    public GetVisitListApi setCustomer__tags(String customer__tags) {
        this.customer__tags = customer__tags;
        return this;
    }

    public GetVisitListApi setCustomer__gender(String customer__gender) {
        this.customer__gender = customer__gender;
        return this;
    }

    public GetVisitListApi setCreator_sensor_name__in(String creator_sensor_name__in) {
        this.creator_sensor_name__in = creator_sensor_name__in;
        return this;
    }

    public GetVisitListApi setCustomer__gender__in(String customer__gender__in) {
        this.customer__gender__in = customer__gender__in;
        return this;
    }

    public GetVisitListApi setSearch(String search) {
        this.search = search;
        return this;
    }

    public GetVisitListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GetVisitListApi setPage_size(int page_size) {
        this.page_size = page_size;
        return this;
    }

    public GetVisitListApi setTime_after(String time_after) {
        // The value is encoded once here, so a b is held as a+b and a colon as %3A. An already
        // encoded value gets its percent signs escaped again, so %3A becomes %253A. A null
        // argument makes the encoder throw.
        this.time_after = URLEncoder.encode(time_after);
        return this;
    }

    public GetVisitListApi setTime_before(String time_before) {
        // Uses the same encoding as the lower bound, applied when the value is set.
        this.time_before = URLEncoder.encode(time_before);
        return this;
    }

    public GetVisitListApi setExpand(String expand) {
        this.expand = expand;
        return this;
    }

    public GetVisitListApi setCustomer__membership_level__in(String customer__membership_level__in) {
        this.customer__membership_level__in = customer__membership_level__in;
        return this;
    }


    @Override
    public String getApi() {
        return "sense/visit/";
    }
}
