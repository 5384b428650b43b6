// Stand-in (small working replacement) for EasyHttp's EasyLog, written for this app.
package com.hjq.http;

import android.util.Log;

/** Request logging, written only while EasyConfig's log is enabled. */
public final class EasyLog {

    private static final String TAG = "EasyHttp";

    public static void print() {
        print("", "");
    }

    public static void print(String key, String value) {
        if (EasyConfig.getInstance().isLogEnabled()) {
            Log.d(TAG, key.isEmpty() ? value : key + ": " + value);
        }
    }

    public static void json(String json) {
        print("", json);
    }
}
