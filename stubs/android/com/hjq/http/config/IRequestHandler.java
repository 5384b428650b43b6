// Stand-in (small working replacement) for EasyHttp's IRequestHandler, written for this app.
package com.hjq.http.config;

import com.hjq.http.listener.OnHttpListener;

import okhttp3.Response;

/** Turns answers into results for the listeners; both methods run on an OkHttp thread. */
public interface IRequestHandler {

    /** Returns the result handed to listener.onSucceed, or throws the exception handed to onFail. */
    Object requestSucceed(OnHttpListener<?> listener, Response response) throws Exception;

    /** Turns a failed call (network error, cancel) into the exception handed to onFail. */
    Exception requestFail(Exception e);
}
