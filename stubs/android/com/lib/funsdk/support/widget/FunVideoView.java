// Plain stand-in for the camera device SDK, written for this app: devices are not rebuilt.
// The video view (used from XML) "plays" a logged-in device by showing a coloured frame with the
// device's serial number, channel and stream; captures are solid-colour PNG files of that colour.
package com.lib.funsdk.support.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.lib.funsdk.support.FunPath;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunStreamType;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FunVideoView extends View {
    /** Frame colour of each channel. */
    private static final int[] CHANNEL_COLORS = {Color.rgb(40, 90, 120), Color.rgb(60, 110, 60)};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MediaPlayer.OnPreparedListener mOnPrepared;
    private MediaPlayer.OnErrorListener mOnError;
    private MediaPlayer.OnInfoListener mOnInfo;
    private FunStreamType mStreamType = FunStreamType.STREAM_SECONDARY;
    private String mDevSn;
    private int mChannel;
    private boolean mPlaying;
    private boolean mPaused;
    private boolean mSound;
    /** The recording played (null: live). */
    private H264_DVR_FILE_DATA mRecord;

    public FunVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnError = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfo = listener;
    }

    /** A live stream never completes, so this listener is never called. */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    /** Plays channel of device devSn if that device has logged in; otherwise reports an error. */
    public void setRealDevice(String devSn, int channel) {
        FunDevice device = FunSupport.getInstance().findDeviceBySn(devSn);
        mRecord = null;
        mDevSn = devSn;
        mChannel = channel;
        mPlaying = device != null && device.hasLogin();
        mPaused = false;
        invalidate();
        if (!mPlaying) {
            if (mOnError != null) {
                mOnError.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        if (mOnPrepared != null) {
            mOnPrepared.onPrepared(null);
        }
        if (mOnInfo != null) {
            mOnInfo.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    /** Plays a recording of device devSn (FunSupport.requestDeviceFileList) like a live channel. */
    public void playRecordFile(String devSn, H264_DVR_FILE_DATA file) {
        setRealDevice(devSn, file.channel);
        mRecord = file;
    }

    public void stopPlayback() {
        mPlaying = false;
        invalidate();
    }

    /** Nothing is ever recorded by the stand-in, so there is nothing to stop. */
    public void stopRecordVideo() {
    }

    public void pause() {
        mPaused = true;
        invalidate();
    }

    public void resume() {
        mPaused = false;
        invalidate();
    }

    public boolean isPlaying() {
        return mPlaying && !mPaused;
    }

    public void setMediaSound(boolean sound) {
        mSound = sound;
        invalidate();
    }

    public FunStreamType getStreamType() {
        return mStreamType;
    }

    public void setStreamType(FunStreamType type) {
        mStreamType = type;
        invalidate();
    }

    /** Saves the picture shown to path (null: a new file in the app's files directory); null when nothing plays. */
    public String captureImage(String path) {
        return capture(path != null ? new File(path)
                : new File(new File(getContext().getFilesDir(), "capture"), mDevSn + "_" + System.currentTimeMillis() + ".png"));
    }

    /** Saves the picture shown as the cover of device devSn (FunPath.getCaptureDefualtImage). */
    public String captureDefualtImage(String devSn) {
        return capture(new File(FunPath.getCaptureDefualtImage(devSn)));
    }

    private int frameColor() {
        return CHANNEL_COLORS[mChannel % CHANNEL_COLORS.length];
    }

    private String capture(File file) {
        if (!mPlaying) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(frameColor());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mPlaying ? frameColor() : Color.BLACK);
        if (mDevSn == null) {
            return;
        }
        float size = 14 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String stream = mRecord != null ? "record " + DateFormat.format("HH:mm", mRecord.beginTime)
                : mStreamType == FunStreamType.STREAM_MAIN ? "main" : "secondary";
        String state = !mPlaying ? "stopped" : mPaused ? "paused" : mSound ? "live" : "live, muted";
        canvas.drawText(mDevSn + "  CH" + (mChannel + 1) + "  " + stream, getWidth() / 2f, getHeight() / 2f, mPaint);
        canvas.drawText(state, getWidth() / 2f, getHeight() / 2f + size * 1.5f, mPaint);
    }
}
