/*
 * Builds and sends HTTP PATCH requests on top of the HTTP library's base request type. create
 * turns the URL, tag, headers and parameters into an OkHttp request. It picks a multipart body
 * when the parameters are multipart, otherwise a JSON or URL-encoded form body by body type, and
 * logs everything when logging is enabled. request builds the call, stores it in a call proxy
 * field and enqueues it with a lifecycle-aware callback; cancel acts on that stored proxy, so
 * request must run first.
 */
package com.cynovio.qomo.http.server;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.http.EasyUtils;
import com.hjq.http.callback.NormalCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.CallProxy;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.model.JsonBody;
import com.hjq.http.model.UpdateBody;
import com.hjq.http.request.BaseRequest;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Patch请求.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public final class PatchRequest extends BaseRequest<PatchRequest> {

    /**
     * 请求代理对象
     */
    private CallProxy mCallProxy;

    public PatchRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected Request create(String url, String tag, HttpParams params, HttpHeaders headers, BodyType type) {

        // 初始化请求信息
        Request.Builder builder = new Request.Builder();

        // 设置请求链接
        builder.url(url);
        // The URL is logged before the body is built, so it appears even when no headers or
        // parameters are present.
        EasyLog.print("PatchUrl", url);

        // 设置请求的 tag
        if (tag != null) {
            builder.tag(tag);
        }

        // 添加请求头
        if (!headers.isEmpty()) {
            // Each header name adds one header with its stored value; names come from the header
            // container, so each is visited once.
            for (String key : headers.getNames()) {
                builder.addHeader(key, headers.get(key));
            }
        }

        RequestBody requestBody;
        if (params.isMultipart()) {
            // 表单提交
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();
            formBuilder.setType(MultipartBody.FORM);
            if (!params.isEmpty()) {
                for (String key : params.getNames()) {
                    Object value = params.get(key);
                    //判断值是否是File文件
                    if (value instanceof File) {
                        // Files become file parts; when createPart returns null the entry is
                        // dropped and no part is added for that key.
                        MultipartBody.Part part = UpdateBody.createPart(key, (File) value);
                        if (part != null) {
                            formBuilder.addPart(part);
                        }
                    } else if (value instanceof InputStream) {
                        //判断值是否是输入流
                        MultipartBody.Part part = UpdateBody.createPart(key, (InputStream) value);
                        if (part != null) {
                            formBuilder.addPart(part);
                        }
                    } else if (value instanceof RequestBody) {
                        //判断值是否是自定义的请求体
                        formBuilder.addFormDataPart(key, null, (RequestBody) value);
                    } else if (value instanceof List && EasyUtils.isFileList((List) value)) {
                        // A list of files sends one part per file, all under the same key, so a
                        // two-file list yields two parts named the same.
                        for (File file : (List<File>) value) {
                            MultipartBody.Part part = UpdateBody.createPart(key, file);
                            if (part != null) {
                                formBuilder.addPart(part);
                            }
                        }
                    } else {
                        // Any other value is sent as a plain text field built from its toString
                        // result.
                        formBuilder.addFormDataPart(key, value.toString());
                    }
                }
            }

            try {
                requestBody = formBuilder.build();
            } catch (IllegalStateException e) {
                // 当没有任何表单参数的时候会抛出异常，所以要创建一个空的表单
                requestBody = new FormBody.Builder().build();
            }

        } else {
            if (type == BodyType.JSON) {
                if (!params.isEmpty()) {
                    // JSON bodies carry the whole parameter map as one object; with no parameters
                    // an empty JSON body is still sent.
                    requestBody = new JsonBody(params.getParams());
                } else {
                    requestBody = new JsonBody();
                }
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                if (!params.isEmpty()) {
                    for (String key : params.getNames()) {
                        // Without multipart or JSON, every parameter becomes a URL-encoded form
                        // field from its string form.
                        formBuilder.add(key, params.get(key).toString());
                    }
                }

                requestBody = formBuilder.build();
            }
        }
        // Whichever body was chosen above is attached with the PATCH method.
        builder.patch(requestBody);

        // Logging layout: blank lines bracket the headers and parameters, with a separator between
        // them only when both are present.
        if (EasyConfig.getInstance().isLogEnabled()) {
            if (!headers.isEmpty() || !params.isEmpty()) {
                EasyLog.print();
            }

            for (String key : headers.getNames()) {
                EasyLog.print(key, headers.get(key));
            }

            if (!headers.isEmpty() && !params.isEmpty()) {
                EasyLog.print();
            }


            // JSON bodies log their whole JSON text at once; other bodies log each parameter as a
            // key and its string value.
            if (requestBody instanceof JsonBody) {
                EasyLog.json(((JsonBody) requestBody).getJsonObject().toString());
            } else {
                for (String key : params.getNames()) {
                    EasyLog.print(key, params.get(key).toString());
                }
            }

            if (!headers.isEmpty() || !params.isEmpty()) {
                EasyLog.print();
            }
        }

        return builder.build();
    }

    public PatchRequest request(OnHttpListener listener) {
        // The proxy is kept in a field so cancel can reach the same call later.
        mCallProxy = new CallProxy(create());
        mCallProxy.enqueue(new NormalCallback(getLifecycleOwner(), mCallProxy, listener));
        return this;
    }

    public void cancel() {
        // Requires request to have been called first, since the proxy is assigned only there.
        mCallProxy.cancel();
    }
}
