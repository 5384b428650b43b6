// Plain stand-in for the Flutter engine, written for this app: the engine is not rebuilt.
package io.flutter.embedding.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Engines kept by id, for FlutterActivity.withCachedEngine. */
public class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();

    private final Map<String, FlutterEngine> mEngines = new ConcurrentHashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public void put(String engineId, FlutterEngine engine) {
        mEngines.put(engineId, engine);
    }

    public FlutterEngine get(String engineId) {
        return engineId == null ? null : mEngines.get(engineId);
    }
}
