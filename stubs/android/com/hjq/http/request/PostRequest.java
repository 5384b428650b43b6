// Stand-in (small working replacement) for EasyHttp's PostRequest, written for this app.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.callback.NormalCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.CallProxy;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.model.JsonBody;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** POST: the parameters as one JSON object (BodyType.JSON) or as a url-encoded form. */
public final class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected Request create(String url, String tag, HttpParams params, HttpHeaders headers, BodyType type) {
        RequestBody body;
        // This stub never builds a multipart body, so a File parameter is sent as its string form,
        // unlike EasyHttp, which sends such parameters as multipart parts.
        if (type == BodyType.JSON) {
            body = new JsonBody(params.getParams());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (String key : params.getNames()) {
                form.add(key, String.valueOf(params.get(key)));
            }
            body = form.build();
        }
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (String key : headers.getNames()) {
            builder.addHeader(key, headers.get(key));
        }
        return builder.post(body).build();
    }

    public PostRequest request(OnHttpListener listener) {
        CallProxy proxy = new CallProxy(create());
        proxy.enqueue(new NormalCallback(getLifecycleOwner(), proxy, listener));
        return this;
    }
}
