// Stand-in (small working replacement) for EasyHttp's UpdateBody, written for this app.
package com.hjq.http.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Multipart parts for uploads. */
public final class UpdateBody {

    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    public static MultipartBody.Part createPart(String key, File file) {
        return MultipartBody.Part.createFormData(key, file.getName(), RequestBody.create(STREAM, file));
    }

    /** The stream is read whole; null when it cannot be read. */
    public static MultipartBody.Part createPart(String key, InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return MultipartBody.Part.createFormData(key, key, RequestBody.create(STREAM, out.toByteArray()));
        } catch (IOException e) {
            return null;
        }
    }
}
