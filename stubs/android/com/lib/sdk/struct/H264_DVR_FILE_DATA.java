// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.sdk.struct;

/** A recording on a device; the stand-in's devices hold none. */
public class H264_DVR_FILE_DATA {
}
