// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.funsdk.support.utils;

/** Two-way talk with a device; the app only declares a field of this type, and the stand-in talks not. */
public class TalkManager {
}
