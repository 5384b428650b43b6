// Plain stand-in for the Flutter engine, written for this app: the engine is not rebuilt.
package io.flutter.plugin.common;

import java.util.Map;

/** A call: the method's name and its arguments (a map of named arguments, or null). */
public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument key, or null. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
