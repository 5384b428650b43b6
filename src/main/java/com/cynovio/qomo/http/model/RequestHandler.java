/*
 * Turns OkHttp responses into callback results: requestSucceed reads the body once, converts a
 * non-2xx answer into an exception carrying getServerReason's text, and otherwise decodes the body
 * with a configured Gson into the type that getResultType finds. requestFail wraps transport
 * errors in the same network-error message. The result type is read at runtime from the listener's
 * generic declarations, so T must be fixed in some class declaration, otherwise String is used.
 */
package com.cynovio.qomo.http.model;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovio.qomo.R;
import com.cynovio.qomo.http.json.BooleanTypeAdapter;
import com.cynovio.qomo.http.json.DoubleTypeAdapter;
import com.cynovio.qomo.http.json.FloatTypeAdapter;
import com.cynovio.qomo.http.json.IntegerTypeAdapter;
import com.cynovio.qomo.http.json.ListTypeAdapter;
import com.cynovio.qomo.http.json.LongTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

/**
 * 请求处理: the body of a 2xx answer becomes the callback's type argument (String gets the raw
 * text); anything else becomes an exception whose message can be shown to the user (the server's
 * "detail" when it sent one).
 */
public final class RequestHandler implements IRequestHandler {

    private final Application mApplication;
    private final Gson mGson;

    public RequestHandler(Application application) {
        mApplication = application;
        // Each adapter is registered for the boxed and the primitive type because
        // registerTypeAdapter matches one exact type; List uses a hierarchy adapter so ArrayList
        // and other List types are covered too.
        mGson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                .registerTypeAdapter(Long.class, new LongTypeAdapter())
                .registerTypeAdapter(long.class, new LongTypeAdapter())
                .registerTypeAdapter(Float.class, new FloatTypeAdapter())
                .registerTypeAdapter(float.class, new FloatTypeAdapter())
                .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(double.class, new DoubleTypeAdapter())
                .registerTypeHierarchyAdapter(List.class, new ListTypeAdapter())
                // Organization.config is a fastjson object
                .registerTypeAdapter(JSONObject.class, (JsonDeserializer<JSONObject>) (json, type, context) ->
                        JSON.parseObject(json.toString()))
                .create();
    }

    @Override
    public Object requestSucceed(OnHttpListener<?> listener, Response response) throws Exception {
        String body;
        try {
            // string() consumes the body, so it is read once here and the same text serves the
            // error and success paths.
            body = response.body().string();
        } catch (IOException e) {
            throw new Exception(mApplication.getString(R.string.http_network_error), e);
        }
        // The status is checked after reading so the error body is available to getServerReason.
        if (!response.isSuccessful()) {
            throw new Exception(getServerReason(body, response.code()));
        }
        Type type = getResultType(listener.getClass());
        // Raw text for String listeners, and for any listener whose type could not be resolved.
        if (type == String.class) {
            return body;
        }
        try {
            return mGson.fromJson(body, type);
        } catch (RuntimeException e) {
            // Gson parse errors are runtime exceptions; they become a data-error message with the
            // cause kept.
            throw new Exception(mApplication.getString(R.string.http_data_error), e);
        }
    }

    @Override
    public Exception requestFail(Exception e) {
        // Any transport failure is shown to the user as the one network-error message, with the
        // original kept as the cause.
        return new Exception(mApplication.getString(R.string.http_network_error), e);
    }

    /** The server's {"detail": "..."} text, else the status code. */
    private String getServerReason(String body, int code) {
        try {
            // Text that is not a JSON object, such as plain text or an array, throws a runtime
            // exception here and falls through to the status message.
            JsonElement detail = JsonParser.parseString(body).getAsJsonObject().get("detail");
            // Example: {"detail":"Invalid token"} yields that text; an object or array under
            // detail, or no detail, gives the status message with the code.
            if (detail != null && detail.isJsonPrimitive()) {
                return detail.getAsString();
            }
        } catch (RuntimeException ignored) {
            // not a JSON object
        }
        return mApplication.getString(R.string.http_server_error, code);
    }

    /** T of the listener's HttpCallback<T> / OnHttpListener<T>; raw listeners get the text. */
    private static Type getResultType(Class<?> clazz) {
        // Walks up from the listener's class, checking each class's generic interfaces and
        // superclass, so a type argument fixed anywhere in the chain is found.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            List<Type> types = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            types.add(c.getGenericSuperclass());
            for (Type t : types) {
                if (t instanceof ParameterizedType
                        && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) t).getRawType())) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    // A TypeVariable means T is still open at that level, so that entry is
                    // skipped.
                    if (!(arg instanceof TypeVariable)) {
                        return arg;
                    }
                }
            }
        }
        // Example: QomoActivity implements OnHttpListener<Object>, so an activity used as the
        // listener yields Object and never reaches this fallback.
        return String.class;
    }
}
