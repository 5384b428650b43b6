// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
package com.lib.funsdk.support;

import com.lib.funsdk.support.models.FunDevice;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

/** Answers of the devices, delivered on the main thread. */
public interface OnFunDeviceOptListener {

    void onDeviceLoginSuccess(FunDevice device);

    void onDeviceLoginFailed(FunDevice device, Integer errCode);

    void onDeviceGetConfigSuccess(FunDevice device, String configName, int userData);

    void onDeviceGetConfigFailed(FunDevice device, Integer errCode);

    void onDeviceSetConfigSuccess(FunDevice device, String configName);

    void onDeviceSetConfigFailed(FunDevice device, String configName, Integer errCode);

    void onDeviceOptionSuccess(FunDevice device, String option);

    void onDeviceOptionFailed(FunDevice device, String option, Integer errCode);

    void onDeviceChangeInfoSuccess(FunDevice device);

    void onDeviceChangeInfoFailed(FunDevice device, Integer errCode);

    void onDeviceFileListChanged(FunDevice device);

    void onDeviceFileListGetFailed(FunDevice device);

    void onDeviceFileListChanged(FunDevice device, H264_DVR_FILE_DATA[] files);
}
