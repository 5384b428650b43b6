// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.funsdk.support.models;

import java.nio.charset.Charset;
import java.util.Arrays;

/** A device's channels: their count and titles ("CH1", "CH2"...; zero-padded byte arrays). */
public class ChannelTitles {
    public final int nChnCount;
    public final byte[][] st_channelTitle;

    public ChannelTitles(int count) {
        nChnCount = count;
        st_channelTitle = new byte[count][];
        for (int i = 0; i < count; i++) {
            st_channelTitle[i] = Arrays.copyOf(("CH" + (i + 1)).getBytes(Charset.forName("UTF-8")), 32);
        }
    }
}
