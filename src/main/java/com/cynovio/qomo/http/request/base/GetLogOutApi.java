/*
 * Request description with no parameters for the fixed base/auth/logout/ path.
 */
package com.cynovio.qomo.http.request.base;

import com.hjq.http.config.IRequestApi;

public class GetLogOutApi implements IRequestApi {


    @Override
    public String getApi() {
        return "base/auth/logout/";
    }

}
