// Stand-in (small working replacement) for EasyHttp's GetRequest, written for this app.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.callback.NormalCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.CallProxy;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET: the parameters join the query (after any the API path already has), as given (pre-encoded). */
public final class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected Request create(String url, String tag, HttpParams params, HttpHeaders headers, BodyType type) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (String key : params.getNames()) {
            urlBuilder.addEncodedQueryParameter(key, legal(String.valueOf(params.get(key))));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
        for (String key : headers.getNames()) {
            builder.addHeader(key, headers.get(key));
        }
        return builder.get().build();
    }

    /** %-encodes what a URI may not hold raw (a Map or List field's braces, brackets, spaces); the rest stays as given. */
    private static String legal(String value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xFF;
            sb.append(c > 32 && c < 127 && "\"<>\\^`{|}[]".indexOf(c) < 0 ? String.valueOf((char) c) : String.format("%%%02X", c));
        }
        return sb.toString();
    }

    public GetRequest request(OnHttpListener listener) {
        CallProxy proxy = new CallProxy(create());
        proxy.enqueue(new NormalCallback(getLifecycleOwner(), proxy, listener));
        return this;
    }
}
