// Stand-in (small working replacement) for EasyHttp's NormalCallback, written for this app.
package com.hjq.http.callback;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.CallProxy;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Runs on OkHttp's threads: the answer goes through EasyConfig's handler, network failures are
 * retried up to the retry count, and the listener is called on the main thread (onSucceed or
 * onFail) unless the owner has been destroyed by then.
 */
public final class NormalCallback implements Callback {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LifecycleOwner mOwner;
    private final CallProxy mCallProxy;
    private final OnHttpListener mListener;
    private int mRetries;

    public NormalCallback(LifecycleOwner owner, CallProxy callProxy, OnHttpListener listener) {
        mOwner = owner;
        mCallProxy = callProxy;
        mListener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (mRetries < EasyConfig.getInstance().getRetryCount() && !call.isCanceled()) {
            mRetries++;
            mCallProxy.setCall(call.clone());
            mCallProxy.enqueue(this);
            return;
        }
        fail(EasyConfig.getInstance().getHandler().requestFail(e));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) {
        try {
            Object result = EasyConfig.getInstance().getHandler().requestSucceed(mListener, response);
            post(() -> mListener.onSucceed(result));
        } catch (Exception e) {
            fail(e);
        } finally {
            response.close();
        }
    }

    private void fail(Exception e) {
        post(() -> mListener.onFail(e));
    }

    private void post(Runnable runnable) {
        mMainHandler.post(() -> {
            if (mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }
}
