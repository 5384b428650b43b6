// Stand-in (small working replacement) for the toast library, written for this app: plain Android toasts,
// always shown from the main thread and passed through the interceptor first.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Application sApplication;
    private static ToastInterceptor sInterceptor = new ToastInterceptor();

    private ToastUtils() {}

    public static void init(Application application) {
        sApplication = application;
    }

    public static void setToastInterceptor(ToastInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static void show(int id) {
        show(sApplication.getText(id));
    }

    public static void show(CharSequence text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        Toast toast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
        if (!sInterceptor.intercept(toast, text)) {
            toast.show();
        }
    }
}
