// Stand-in (small working replacement) for EasyHttp's OnHttpListener, written for this app.
package com.hjq.http.listener;

/** Callbacks of one request, on the main thread: onSucceed or onFail. */
public interface OnHttpListener<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}
