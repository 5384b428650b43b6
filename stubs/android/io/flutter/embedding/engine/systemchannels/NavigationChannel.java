// Plain stand-in for the Flutter engine, written for this app: the engine is not rebuilt.
package io.flutter.embedding.engine.systemchannels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Routes pushed to the Flutter side, in order. */
public class NavigationChannel {
    private final List<String> mRoutes = new ArrayList<>();

    public synchronized void pushRoute(String route) {
        mRoutes.add(route);
    }

    /** The routes pushed so far (a copy). */
    public synchronized List<String> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<>(mRoutes));
    }
}
