/*
 * Reply update request: the public urkKey selects the reply in the path, and status is the only
 * value a setter can change.
 */
package com.cynovio.qomo.http.request.inspection;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 巡检报告回复
 */
public class PatchReplyApi implements IRequestApi {

    public String urkKey;

    private String status;


    /**
     * urkKey must be set before this is called, because a null key is written into the path as the
     * text "null".
     */
    @Override
    public String getApi() {
        return "inspection/reply/" + this.urkKey + "/";
    }

    public PatchReplyApi setStatus(String status) {
        this.status = status;
        return this;
    }
}
