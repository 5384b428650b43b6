// Stand-in (small working replacement) for EasyHttp's CallProxy, written for this app.
package com.hjq.http.model;

import okhttp3.Call;
import okhttp3.Callback;

/** Holds the current call of a request, which a retry replaces, so cancel() reaches the live one. */
public final class CallProxy {

    private Call mCall;

    public CallProxy(Call call) {
        mCall = call;
    }

    public void setCall(Call call) {
        mCall = call;
    }

    public void enqueue(Callback callback) {
        mCall.enqueue(callback);
    }

    public void cancel() {
        mCall.cancel();
    }
}
