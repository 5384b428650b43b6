// Plain stand-in for the Flutter engine, written for this app: the engine is not rebuilt.
package io.flutter.plugin.common;

/** A named channel on a messenger, on which the app answers the Flutter side's calls. */
public class MethodChannel {
    private final BinaryMessenger mMessenger;
    private final String mName;

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        mMessenger = messenger;
        mName = name;
    }

    /** Replaces the channel's handler. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        mMessenger.setMessageHandler(mName, handler);
    }
}
