// Stand-in (plain replacement) for the analytics service client, written for this app: no analytics are
// sent here; init only logs that the client was set up.
package com.hjq.umeng;

import android.app.Application;
import android.util.Log;

public final class UmengClient {

    private UmengClient() {}

    public static void init(Application application) {
        Log.i("UmengClient", "analytics initialised for " + application.getPackageName());
    }
}
