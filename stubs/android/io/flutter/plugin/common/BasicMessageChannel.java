// Plain stand-in for the Flutter engine, written for this app: the engine is not rebuilt.
package io.flutter.plugin.common;

/** A channel of plain messages; the app only declares a field of this type. */
public class BasicMessageChannel<T> {
}
