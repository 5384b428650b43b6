// Stand-in (small working replacement) for EasyHttp's HttpCallback, written for this app.
package com.hjq.http.listener;

/**
 * A listener that hands every callback on to its source listener (an activity, a fragment, a
 * view); subclasses override what they handle and call super to pass the rest on. The result
 * type is read from the subclass's type argument.
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener mSource;

    public HttpCallback(OnHttpListener listener) {
        mSource = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(T result) {
        if (mSource != null) {
            mSource.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (mSource != null) {
            mSource.onFail(e);
        }
    }
}
