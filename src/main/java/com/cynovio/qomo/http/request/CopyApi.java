/*
 * Request description with no fields, whose getApi returns a constant.
 */
package com.cynovio.qomo.http.request;

import com.hjq.http.config.IRequestApi;

public final class CopyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "";
    }
}
