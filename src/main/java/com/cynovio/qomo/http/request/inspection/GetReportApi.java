/*
 * Request description with no parameters, whose getApi returns the constant inspection/report/
 * path.
 */
package com.cynovio.qomo.http.request.inspection;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取-巡检报告列表
 */
public class GetReportApi implements IRequestApi {

    @Override
    public String getApi() {
        return "inspection/report/";
    }
}
