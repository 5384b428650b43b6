// Stand-in (small working replacement) for the toast library's interceptor, written for this app.
package com.hjq.toast;

import android.text.TextUtils;
import android.widget.Toast;

public class ToastInterceptor {

    /** True stops the toast; the base stops toasts without visible text and lets the rest through. */
    public boolean intercept(Toast toast, CharSequence text) {
        return text == null || TextUtils.isEmpty(text.toString().trim());
    }
}
