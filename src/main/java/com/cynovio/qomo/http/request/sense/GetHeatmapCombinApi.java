/*
 * Describes a request to the combined heatmap endpoint. Chained setters store a sensor name, a
 * time range bounded by time_after and time_before, and an organization.
 */
package com.cynovio.qomo.http.request.sense;

import com.hjq.http.config.IRequestApi;

public class GetHeatmapCombinApi implements IRequestApi {
    private String creator_sensor_name;
    /**
     * Both time bounds are kept exactly as passed, with no URL encoding on entry.
     */
    private String time_after;
    private String time_before;
    private String organization;

    public GetHeatmapCombinApi setCreatorSensorName(String creator_sensor_name) {
        this.creator_sensor_name = creator_sensor_name;
        return this;
    }

    public GetHeatmapCombinApi setTime_after(String time_after) {
        this.time_after = time_after;
        return this;
    }

    public GetHeatmapCombinApi setTime_before(String time_before) {
        this.time_before = time_before;
        return this;
    }

    public GetHeatmapCombinApi setOrganization(String organization) {
        this.organization = organization;
        return this;
    }

    @Override
    public String getApi() {
        return "sense/heatmap/combine/";
    }
}
