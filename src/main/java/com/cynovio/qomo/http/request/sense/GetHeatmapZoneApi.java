/*
 * Describes a request for a zone's heatmap over a time range, set through chained setters. It
 * extends the paging response bean, so it also carries count, next and previous fields.
 */
package com.cynovio.qomo.http.request.sense;

import com.cynovio.qomo.http.response.PageBean;
import com.hjq.http.config.IRequestApi;

public class GetHeatmapZoneApi extends PageBean implements IRequestApi {
    private String time_after;
    private String time_before;
    private String zone;

    public GetHeatmapZoneApi setTimeAfter(String time_after) {
        this.time_after = time_after;
        return this;
    }

    public GetHeatmapZoneApi setTimeBefore(String time_before) {
        this.time_before = time_before;
        return this;
    }

    public GetHeatmapZoneApi setZone(String zone) {
        this.zone = zone;
        return this;
    }

    @Override
    public String getApi() {
        return "sense/heatmap/zone/";
    }
}
