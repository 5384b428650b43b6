// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
// A device (FunDevice, keyed by its serial number) becomes known when it logs in with a user name
// and password; known devices report online, answer config requests, take pan/tilt commands (the last
// one is kept), list a fixed number of channels and their hourly recordings. Answers reach the
// registered listeners on the main thread.
package com.lib.funsdk.support;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lib.funsdk.support.config.ChannelSystemFunction;
import com.lib.funsdk.support.models.ChannelTitles;
import com.lib.funsdk.support.models.FunDevType;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.ArrayList;
import java.util.Calendar;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FunSupport {
    /** Channels every device has. */
    private static final int CHANNEL_COUNT = 2;
    /** Error code of requests to a device that has not logged in. */
    private static final int ERROR_NOT_LOGGED_IN = -1;

    private static final FunSupport INSTANCE = new FunSupport();

    private final Map<String, FunDevice> mDevices = new ConcurrentHashMap<>();
    private final List<OnFunDeviceOptListener> mListeners = new CopyOnWriteArrayList<>();
    private Context mContext;

    public static FunSupport getInstance() {
        return INSTANCE;
    }

    /** Starts afresh for this application: no devices, no listeners. */
    public void init(Application application) {
        mContext = application;
        mDevices.clear();
        mListeners.clear();
    }

    Context getContext() {
        return mContext;
    }

    public FunDevice findDeviceBySn(String devSn) {
        return devSn == null ? null : mDevices.get(devSn);
    }

    public void registerOnFunDeviceOptListener(OnFunDeviceOptListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnFunDeviceOptListener(OnFunDeviceOptListener listener) {
        mListeners.remove(listener);
    }

    /** Logs the device devSn in (it becomes known); needs a serial number and a user name. */
    public boolean requestDeviceLogin(String devSn, String user, String pwd) {
        if (TextUtils.isEmpty(devSn) || TextUtils.isEmpty(user)) {
            return false;
        }
        FunDevice device = mDevices.get(devSn);
        if (device == null) {
            device = new FunDevice(devSn, mDevices.size() + 1);
            mDevices.put(devSn, device);
        }
        requestDeviceLogin(device);
        return true;
    }

    /** Logs a known device in again. */
    public void requestDeviceLogin(FunDevice device) {
        device.setLoggedIn(true);
        notifyListeners(listener -> listener.onDeviceLoginSuccess(device));
    }

    /** Whether the device is online: known and logged in (every device is a normal monitor). */
    public boolean requestDeviceStatus(FunDevType type, String devSn) {
        FunDevice device = findDeviceBySn(devSn);
        return device != null && device.hasLogin();
    }

    /** Pans/tilts (direction 0 up, 1 down, 2 left, 3 right) or stops; the command is kept on the device. */
    public void requestDevicePTZControl(FunDevice device, int direction, boolean stop, int channel) {
        if (!device.hasLogin()) {
            notifyListeners(listener -> listener.onDeviceOptionFailed(device, "OPPTZControl", ERROR_NOT_LOGGED_IN));
            return;
        }
        device.setLastPtzCommand("direction=" + direction + ",stop=" + stop + ",channel=" + channel);
        notifyListeners(listener -> listener.onDeviceOptionSuccess(device, "OPPTZControl"));
    }

    public void requestDeviceConfig(FunDevice device, String configName) {
        requestDeviceConfig(device, configName, 0);
    }

    /** Answers with onDeviceGetConfigSuccess (userData handed back) once the device has logged in. */
    public void requestDeviceConfig(FunDevice device, String configName, int userData) {
        if (!device.hasLogin()) {
            notifyListeners(listener -> listener.onDeviceGetConfigFailed(device, ERROR_NOT_LOGGED_IN));
            return;
        }
        notifyListeners(listener -> listener.onDeviceGetConfigSuccess(device, configName, userData));
    }

    /** Sends the command; the device keeps it as its config under the command's class name. */
    public void requestDeviceCmdGeneral(FunDevice device, ChannelSystemFunction command) {
        String name = command.getClass().getSimpleName();
        if (device.hasLogin()) {
            device.putConfig(name, command);
        }
        requestDeviceConfig(device, name, 0);
    }

    /** Fills device.channel with the titles "CH1", "CH2"... */
    public void requestGetDevChnName(FunDevice device) {
        if (device.hasLogin()) {
            device.channel = new ChannelTitles(CHANNEL_COUNT);
        }
        requestDeviceConfig(device, "ChannelTitle", 0);
    }

    /**
     * The recordings of channel on the day holding dayTime. A logged-in device records all the time,
     * one file per hour, so the day's files run from midnight up to now.
     */
    public H264_DVR_FILE_DATA[] requestDeviceFileList(FunDevice device, int channel, long dayTime) {
        List<H264_DVR_FILE_DATA> files = new ArrayList<>();
        Calendar hour = Calendar.getInstance();
        hour.setTimeInMillis(dayTime);
        hour.set(hour.get(Calendar.YEAR), hour.get(Calendar.MONTH), hour.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        hour.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 24 && device.hasLogin() && hour.getTimeInMillis() < now; i++) {
            long begin = hour.getTimeInMillis();
            hour.add(Calendar.HOUR_OF_DAY, 1);
            files.add(new H264_DVR_FILE_DATA(channel, begin, Math.min(hour.getTimeInMillis(), now)));
        }
        return files.toArray(new H264_DVR_FILE_DATA[0]);
    }

    public DeviceWifiManager getDeviceWifiManager() {
        return new DeviceWifiManager(mContext);
    }

    private interface Call {
        void on(OnFunDeviceOptListener listener);
    }

    private void notifyListeners(Call call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnFunDeviceOptListener listener : mListeners) {
                call.on(listener);
            }
        });
    }
}
