/*
 * Lists the recordings of a device's current channel as one text row per file, and plays a file in
 * the video view when its row is tapped. The device is looked up by the serial returned from
 * getString("FUN_DEVICE_ID"). initView resolves the device and the views. initData asks the SDK
 * for the file list, passing the current time, and builds the rows. onDestroy stops playback.
 */
package com.cynovio.qomo.ui.activity.app;

import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.widget.FunVideoView;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

/**
 * 录像回放：列出设备当前通道今天的录像，点一段播放
 */
public final class PlaybackActivity extends QomoActivity {

    private FunDevice mFunDevice;
    private FunVideoView mVideoView;
    private TextView mPlayingText;
    private LinearLayout mRecordList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback;
    }

    @Override
    protected void initView() {
        mFunDevice = FunSupport.getInstance().findDeviceBySn(getString("FUN_DEVICE_ID"));
        mVideoView = findViewById(R.id.playback_video);
        mPlayingText = findViewById(R.id.playback_playing);
        mRecordList = findViewById(R.id.playback_list);
    }

    @Override
    protected void initData() {
        setRightTitle("");
        // 设备没有登录过时没有录像
        H264_DVR_FILE_DATA[] files = mFunDevice == null ? new H264_DVR_FILE_DATA[0]
                : FunSupport.getInstance().requestDeviceFileList(mFunDevice, mFunDevice.CurrChannel, System.currentTimeMillis());
        // Each row's click handler keeps the file from its own loop pass, so tapping a row plays
        // that recording and shows its time range.
        for (H264_DVR_FILE_DATA file : files) {
            TextView row = new TextView(this);
            // These padding values are in pixels.
            row.setPadding(36, 30, 36, 30);
            row.setText(getTime(file));
            row.setOnClickListener(v -> {
                mVideoView.playRecordFile(mFunDevice.getDevSn(), file);
                mPlayingText.setText(getString(R.string.playback_playing, getTime(file)));
            });
            mRecordList.addView(row);
        }
        // The empty message is shown only when no rows were added, which includes the case where
        // the device was not found.
        if (files.length == 0) {
            mPlayingText.setText(R.string.playback_empty);
        }
    }

    private static String getTime(H264_DVR_FILE_DATA file) {
        // A file from 08:00 to 08:30 reads "08:00 - 08:30". The same text labels the row and the
        // playing line.
        return DateFormat.format("HH:mm", file.beginTime) + " - " + DateFormat.format("HH:mm", file.endTime);
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
