// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.funsdk.support.models;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A camera device, known by its serial number. */
public class FunDevice {
    /** Its channels, once asked for (FunSupport.requestGetDevChnName). */
    public ChannelTitles channel;
    public int CurrChannel;
    /** Reached through the cloud by its serial number (not on the local network). */
    public boolean isRemote = true;
    private final String mDevSn;
    private final int mId;
    private final Map<String, Object> mConfigs = new ConcurrentHashMap<>();
    private volatile boolean mLoggedIn;
    private volatile String mLastPtzCommand;

    public FunDevice(String devSn, int id) {
        mDevSn = devSn;
        mId = id;
    }

    public String getDevSn() {
        return mDevSn;
    }

    public int getId() {
        return mId;
    }

    public boolean hasLogin() {
        return mLoggedIn;
    }

    /** The stand-in connects as it logs in. */
    public boolean hasConnected() {
        return mLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        mLoggedIn = loggedIn;
    }

    public Object getConfig(String name) {
        return mConfigs.get(name);
    }

    public void putConfig(String name, Object config) {
        mConfigs.put(name, config);
    }

    /** The last pan/tilt command, e.g. "direction=2,stop=false,channel=0" (null before any). */
    public String getLastPtzCommand() {
        return mLastPtzCommand;
    }

    public void setLastPtzCommand(String command) {
        mLastPtzCommand = command;
    }
}
