/*
 * Builds the path of an analytics query run, where getApi joins the url key with every query
 * parameter the setters gathered. The named setters URL-encode their values into one map, and
 * setKeyValue stores its pair unencoded. setGroup_by appends to a list so group_by can repeat, and
 * resetGroup_by empties that list so the object can be reused.
 */
package com.cynovio.qomo.http.request.query;

import com.hjq.http.config.IRequestApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAnalysisApi implements IRequestApi {
    private String url_key = "";
    private String creator_sensor_name;
    private String time_bucket;
    private boolean include_staff;
    private String url = "analytics/query/";
    /**
     * Keyed by parameter name, so setting the same name again replaces its earlier value.
     */
    private Map<String, String> paramMap = new HashMap<>();
    private List<String> group_bys = new ArrayList<>();


    @Override
    public String getApi() {
        String API = url + url_key + "/run/";
        String paramAll = "";
        // Map pairs come first in HashMap iteration order, which is not fixed, and group_by pairs
        // follow in the order they were added.
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            paramAll += entry.getKey() + "=" + entry.getValue() + "&";
        }
        for (String group : group_bys) {
            paramAll += "group_by=" + group + "&";
        }
        // Each pair ends with an ampersand, so the last character is cut off. With org=x and
        // group_bys a and b, the path ends in run/?org=x&group_by=a&group_by=b. With nothing set,
        // no question mark is added.
        if (!paramAll.equals("")) {
            API = API + "?" + paramAll.substring(0, paramAll.length() - 1);
        }
        return API;
    }


    public GetAnalysisApi setCreatorSensorName(String creator_sensor_name) {
        this.creator_sensor_name = creator_sensor_name;
        return this;
    }

    public GetAnalysisApi setTimeBucket(String time_bucket) {
        this.time_bucket = time_bucket;
        return this;
    }

    public GetAnalysisApi setUrlKey(String url_key) {
        this.url_key = url_key;
        return this;
    }

    public GetAnalysisApi setGroup_by(String group_by) {
        this.group_bys.add(group_by);
        return this;
    }

    public GetAnalysisApi resetGroup_by() {
        group_bys.clear();
        return this;
    }

    public GetAnalysisApi setIncludeStaff(boolean include_staff) {
        this.include_staff = include_staff;
        return this;
    }

    public GetAnalysisApi setOrg(String org) {
        // Spaces become plus signs and reserved characters are percent-escaped, so a:b is stored
        // as a%3Ab. A null argument makes the encoder throw.
        paramMap.put("org", URLEncoder.encode(org));
        return this;
    }

    public GetAnalysisApi setTime_from(String time_from) {
        paramMap.put("time_from", URLEncoder.encode(time_from));
        return this;
    }

    public GetAnalysisApi setTime_to(String time_to) {
        paramMap.put("time_to", URLEncoder.encode(time_to));
        return this;
    }

    public GetAnalysisApi setInterval(String interval) {
        paramMap.put("interval", URLEncoder.encode(interval));
        return this;
    }

    public GetAnalysisApi setKeyValue(String key, String value) {
        paramMap.put(key, value);
        return this;
    }
}
