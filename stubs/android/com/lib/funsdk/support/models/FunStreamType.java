// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.funsdk.support.models;

/** Main (full quality) or secondary (smaller) video stream. */
public enum FunStreamType { STREAM_MAIN, STREAM_SECONDARY }
