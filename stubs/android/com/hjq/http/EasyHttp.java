// Stand-in (small working replacement) for EasyHttp's EasyHttp, written for this app.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

/** Starts a request whose callbacks go to the main thread while the owner is not destroyed. */
public final class EasyHttp {

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }
}
