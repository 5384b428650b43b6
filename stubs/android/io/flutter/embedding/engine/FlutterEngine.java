// Plain stand-in for the Flutter engine, written for this app: the engine is not rebuilt.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

/** An engine: its messenger and the routes pushed to it. */
public class FlutterEngine {
    private final DartExecutor mDartExecutor = new DartExecutor();
    private final NavigationChannel mNavigationChannel = new NavigationChannel();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return mDartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return mNavigationChannel;
    }
}
