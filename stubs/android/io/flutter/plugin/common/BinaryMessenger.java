// Plain stand-in for the Flutter engine, written for this app: the engine is not rebuilt.
package io.flutter.plugin.common;

/** Carries method calls between the app and the Flutter side, by channel name. */
public interface BinaryMessenger {

    /** Registers the handler of calls on channel (null removes it). */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Hands call to the handler of channel; the result says notImplemented when there is none. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
