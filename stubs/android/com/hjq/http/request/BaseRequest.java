// Stand-in (small working replacement) for EasyHttp's BaseRequest, written for this app.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * A request built from an API object: URL = server host + server path + api.getApi(); the
 * parameters are the object's instance fields (its superclasses' too) that are not null and not
 * marked {@link HttpIgnore}; the headers are EasyConfig's global ones.
 */
public abstract class BaseRequest<T extends BaseRequest<T>> {

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;
    private String mTag;

    public BaseRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        mTag = tag == null ? null : String.valueOf(tag);
        return (T) this;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    protected Call create() {
        EasyConfig config = EasyConfig.getInstance();
        IRequestServer server = config.getServer();
        HttpParams params = new HttpParams();
        // Subclass fields first: a field hidden by a subclass field of the same name is not sent.
        for (Class<?> c = mRequestApi.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(HttpIgnore.class) || params.get(field.getName()) != null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(mRequestApi);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            if (header.getValue() != null) {
                headers.put(header.getKey(), header.getValue());
            }
        }
        String url = server.getHost() + server.getPath() + mRequestApi.getApi();
        return config.getClient().newCall(create(url, mTag, params, headers, server.getType()));
    }

    protected abstract Request create(String url, String tag, HttpParams params, HttpHeaders headers, BodyType type);
}
