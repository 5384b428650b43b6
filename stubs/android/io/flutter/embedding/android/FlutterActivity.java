// Plain stand-in for the Flutter engine, written for this app: the engine is not rebuilt.
// The activity shows the last route pushed to its cached engine. Its back button answers the app's
// method channel as the Flutter screen would, with "goBackWithResult" and {"isEdit": false}, then
// closes; goBackWithResult(true) answers that the screen changed something.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterActivity extends Activity {
    /** The channel the app's Flutter screens report on. */
    public static final String BACK_CHANNEL = "com.shangdi.qomo.flutter.back";
    private static final String EXTRA_ENGINE_ID = "cached_engine_id";

    private FlutterEngine mEngine;

    /** Builds the intent that opens a cached engine. */
    public static class CachedEngineIntentBuilder {
        private final String mEngineId;

        CachedEngineIntentBuilder(String engineId) {
            mEngineId = engineId;
        }

        public Intent build(Context context) {
            return new Intent(context, FlutterActivity.class).putExtra(EXTRA_ENGINE_ID, mEngineId);
        }
    }

    public static CachedEngineIntentBuilder withCachedEngine(String engineId) {
        return new CachedEngineIntentBuilder(engineId);
    }

    /** Without its engine in FlutterEngineCache there is nothing to show, and the activity closes. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEngine = FlutterEngineCache.getInstance().get(getIntent().getStringExtra(EXTRA_ENGINE_ID));
        if (mEngine == null) {
            finish();
            return;
        }
        List<String> routes = mEngine.getNavigationChannel().getRoutes();
        TextView route = new TextView(this);
        route.setGravity(Gravity.CENTER);
        route.setText(routes.isEmpty() ? "/" : routes.get(routes.size() - 1));
        setContentView(route);
    }

    @Override
    public void onBackPressed() {
        goBackWithResult(false);
    }

    /** Calls "goBackWithResult" with {"isEdit": isEdit} on the app's channel, then closes. */
    public void goBackWithResult(boolean isEdit) {
        if (mEngine != null) {
            MethodCall call = new MethodCall("goBackWithResult", Collections.singletonMap("isEdit", isEdit));
            mEngine.getDartExecutor().send(BACK_CHANNEL, call, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    Log.w("FlutterActivity", "goBackWithResult: " + errorCode + " " + errorMessage);
                }

                @Override
                public void notImplemented() {
                    Log.w("FlutterActivity", "goBackWithResult: not implemented");
                }
            });
        }
        finish();
    }
}
