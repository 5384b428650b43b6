// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.sdk.struct;

/** A recording on a device: one channel from beginTime to endTime (epoch milliseconds). */
public class H264_DVR_FILE_DATA {
    public final int channel;
    public final long beginTime;
    public final long endTime;

    public H264_DVR_FILE_DATA(int channel, long beginTime, long endTime) {
        this.channel = channel;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
}
