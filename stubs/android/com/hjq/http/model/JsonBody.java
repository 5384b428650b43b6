// Stand-in (small working replacement) for EasyHttp's JsonBody, written for this app.
package com.hjq.http.model;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A request body holding one JSON object. */
public final class JsonBody extends RequestBody {

    private final JSONObject mJson;

    public JsonBody(Map map) {
        mJson = new JSONObject(map);
    }

    public JsonBody() {
        mJson = new JSONObject();
    }

    public JSONObject getJsonObject() {
        return mJson;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json; charset=utf-8");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mJson.toString().getBytes(StandardCharsets.UTF_8));
    }
}
