/*
 * Report update request: the public urkKey selects the report in the path, and status is the only
 * value a setter can change.
 */
package com.cynovio.qomo.http.request.inspection;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 修改巡检报告
 */
public class PatchReportApi implements IRequestApi {

    public String urkKey;

    private String status;

    /**
     * urkKey must be set first, because a null key is written into the path as the text "null".
     */
    @Override
    public String getApi() {
        return "inspection/report/" + this.urkKey + "/";
    }

    public PatchReportApi setStatus(String status) {
        this.status = status;
        return this;
    }
}
