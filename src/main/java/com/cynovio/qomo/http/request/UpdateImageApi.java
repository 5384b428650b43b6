/*
 * Request for the update/image path that carries a File; setImage stores the file and returns this
 * so calls can be chained.
 */
package com.cynovio.qomo.http.request;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 *    desc   : 修改头像
 */
public final class UpdateImageApi implements IRequestApi {

    private File image;

    public UpdateImageApi setImage(File image) {
        this.image = image;
        return this;
    }

    @Override
    public String getApi() {
        return "update/image";
    }
}
