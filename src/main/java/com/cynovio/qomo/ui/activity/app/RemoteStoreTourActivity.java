/*
 * Runs a remote store-tour screen. It shows live video from a camera device found by serial
 * number, lets the user pan the camera, switch channel and stream, and take snapshots, then
 * submits an inspection report with those snapshots. initView either asks the device to log in or
 * requests its configuration directly, and the FunSupport login and config callbacks start
 * playback once channel data is present. Pickers and the image editor return through
 * onActivityResult under request codes 1 to 4, filling the fields that postReportCreate reads.
 * Saving posts the report first and posts each snapshot only after the report id comes back.
 */
package com.cynovio.qomo.ui.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.helper.InputTextHelper;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.request.inspection.PostReportCreateApi;
import com.cynovio.qomo.http.request.inspection.PostReportPicCreateApi;
import com.cynovio.qomo.interfaces.ICaptureImageItemListener;
import com.cynovio.qomo.models.ReportPic;
import com.cynovio.qomo.models.Template;
import com.cynovio.qomo.ui.custom.CaptureImageItem;
import com.cynovio.qomo.ui.custom.photoeditor.EditImageActivity;
import com.cynovio.qomo.ui.dialog.MenuDialog;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.OnFunDeviceOptListener;
import com.lib.funsdk.support.config.ChannelSystemFunction;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunStreamType;
import com.lib.funsdk.support.utils.TalkManager;
import com.lib.funsdk.support.widget.FunVideoView;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteStoreTourActivity extends QomoActivity implements OnFunDeviceOptListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        ICaptureImageItemListener,
        View.OnClickListener {

    /**
     * Log tag used by the device callbacks below.
     */
    private String Tag = "Remote_store_ture";

    private FunDevice mFunDevice = null;
    private FunVideoView mFunVideoView = null;

    private final int MESSAGE_PLAY_MEDIA = 0x100;
    private final int MESSAGE_AUTO_HIDE_CONTROL_BAR = 0x102;
    private final int MESSAGE_TOAST_SCREENSHOT_PREVIEW = 0x103;
    private final int MESSAGE_OPEN_VOICE = 0x104;
    private final int AUTO_HIDE_CONTROL_BAR_DURATION = 10 * 1000;

    private TitleBar mActivityHead;
    private TextView mChannelText;
    private RelativeLayout mPlayAreaLayout;
    private ScrollView  mOtherAreaScroll;
    private LinearLayout  mCaptureListLayout;
    private TextView        mCaptureListHide;
    private TextView    mQuestionClass;
    private TextView    mHandler;
    private Button    mSave;
    private EditText    mWtmsText;
    private LinearLayout.LayoutParams mOtherAreaParam;

    private LinearLayout mPlaylayou;

    /**
     * Static, so the height recorded before going full screen is shared by every instance of this
     * screen and survives the orientation switch that onConfigurationChanged then handles.
     */
    private static int  mHeight;
    private String mDevSn;
    private int mIntercomChannel;
    private boolean     mIsIPCIntercom;
    private TalkManager                             mTalkManager = null;
    private int mChannelCount;
    private boolean mIsDoubleTalkPress;

    private boolean mCanToPlay = false;
    private boolean isGetSysFirst = true;

    //云台使能状态
    private boolean mPtzStatus = false;
    private ImageView mPtzDown;
    private ImageView mPtzUp;
    private ImageView mPtzLeft;
    private ImageView mPtzRight;

    private String mOrgName;
    private String mOrgId;
    /**
     * Template parsed from the question-class picker result; its title fills mQuestionClass and
     * its id is sent as the report template and passed back to the picker as itemId.
     */
    private Template mQuestionResult;
    /**
     * Total score string from the question-class picker; postReportCreate parses it with
     * Integer.parseInt, so it must hold a decimal integer by the time the user saves.
     */
    private String mQuestionScore;
    private String mQuestionResultList;
    /**
     * Handler selection from request 1, keyed by what postReportCreate sends as the handler, with
     * the values shown as display text.
     */
    private Map<String, String> mHandlerList;
    /**
     * Selection state from the question-class picker, sent back to it as selectData so a reopened
     * picker can show the previous choices.
     */
    private Map<String, Map<String, String>> mQuestionMap;
    public String NativeLoginPsw;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_store_tour;
    }

    @Override
    protected void initView() {

        // Organization name and id come from the launching intent; the id is sent with the report
        // and with every picture.
        mOrgName = getIntent().getStringExtra("ORG_NAME");
        mOrgId = getIntent().getStringExtra("ORG_ID");

        mDevSn = getString("FUN_DEVICE_ID");
        // The device must already be known to FunSupport under this serial; if it is not, the
        // screen closes at once, so no later code has to handle a null mFunDevice.
        mFunDevice = FunSupport.getInstance().findDeviceBySn(mDevSn);
        if(mFunDevice == null) {
            this.finish();
            return;
        }

        mCaptureListHide    =  findViewById(R.id.capture_list_layout_hide);
        mQuestionClass          = findViewById(R.id.question_class);
        mHandler                            = findViewById(R.id.handler);
        mWtmsText                        = findViewById(R.id.wtms_text);
        // Clearing focus keeps the description field from grabbing focus and raising the soft
        // keyboard as soon as the screen opens.
        mWtmsText.clearFocus();  // 加载输出键盘问题，清除指定EditText焦点

        mCaptureListLayout    =  findViewById(R.id.capture_list_layout);
        mSave                   = findViewById(R.id.store_save);
        mActivityHead = findViewById(R.id.activity_head);
        mChannelText = findViewById(R.id.channel_text);
        mPlayAreaLayout = findViewById(R.id.play_area_layout);
        mOtherAreaScroll = findViewById(R.id.other_area_scroll);
        mFunVideoView = findViewById(R.id.funVideoView);
        mPtzDown = findViewById(R.id.ptz_down);
        mPtzDown.setOnTouchListener(onPtz_down);
        mPtzUp = findViewById(R.id.ptz_up);
        mPtzUp.setOnTouchListener(onPtz_up);
        mPtzRight = findViewById(R.id.ptz_right);
        mPtzRight.setOnTouchListener(onPtz_right);
        mPtzLeft = findViewById(R.id.ptz_left);
        mPtzLeft.setOnTouchListener(onPtz_left);
        // Keeps the scroll area's own LayoutParams object so onConfigurationChanged can restore
        // its height when returning to portrait.
        mOtherAreaParam = (LinearLayout.LayoutParams) mOtherAreaScroll.getLayoutParams();
        mFunVideoView.setOnPreparedListener(this);
        mFunVideoView.setOnErrorListener(this);
        mFunVideoView.setOnInfoListener(this);
        // From here on this activity receives every device callback (login, config, option);
        // onDestroy removes it again.
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);

        mCanToPlay = false;
        mFunVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                ChannelSystemFunction bean = (ChannelSystemFunction) mFunDevice.getConfig("ChannelSystemFunction");
                if(null == mFunDevice.channel) {
                    toast(R.string.EE_DVR_OPEN_CHANNEL_ERROR);
                    return;
                }
                int nChn = mFunDevice.CurrChannel;
                byte[] channelName = mFunDevice.channel.st_channelTitle[nChn];
            }
        });

        // Two start paths. A device that is not logged in or not connected gets a login request,
        // and onDeviceLoginSuccess then starts playback and asks for config. Otherwise the config
        // requests go out now, and playback starts in onDeviceGetConfigSuccess.
        if(!mFunDevice.hasLogin() || !mFunDevice.hasConnected()){
            FunSupport.getInstance().requestDeviceLogin(mFunDevice);
        } else {
            requestSystemInfo();
            requestChannelSystemFunction();
        }

        // Registers this activity as the click listener for all these ids, including the four PTZ
        // arrows that also carry touch listeners.
        setOnClickListener(R.id.handler, R.id.store_save, R.id.question_class,
                R.id.snapshot_layout,R.id.speak_layout,R.id.switch_stream_layout,
                R.id.change_channel_layout,R.id.play_record_layout, R.id.full_screen_image,
                R.id.play_image, R.id.ptz_control_img,
                R.id.ptz_down,R.id.ptz_left,R.id.ptz_right,R.id.ptz_up);

        // 点击空白区域，关闭软键盘
        InputTextHelper.with(this)
                .addView(mWtmsText)
                .addView(mCaptureListHide)
                .addView(mQuestionClass)
                .addView(mHandler)
                .setMain(mSave)
                .build();
    }

    @Override
    protected void initData() {

        // 问题处理情况描述，设置点击事件
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Rounded gray background for the problem-description field, radius 10 pixels.
        gradientDrawable.setColor(getResources().getColor(R.color.gray_line));
        gradientDrawable.setCornerRadius(10.0f);

        mWtmsText.setBackground(gradientDrawable);

        // Placeholder item with a null path, added as the list's first child; snapshots are later
        // inserted at index 0, so this item always stays last.
        CaptureImageItem captureImageItem = new CaptureImageItem(this, null, false);
        captureImageItem.setiCaptureImageItemListener(this);
        mCaptureListLayout.addView(captureImageItem);

        setRightTitle(mOrgName);

        mOtherAreaScroll.measure(0,0);
        int width =mOtherAreaScroll.getMeasuredWidth();
        int height = mOtherAreaScroll.getMeasuredHeight();
        //其中getMeasuredWidth()、getMeasuredHeight()一般用来给父视图获取子视图大小。
        //getHeight在View初始化完成后再使用，onCreate()、onStart()、onResume()方法中调用该函数将获得0。
        // 通过getMeasuredHeight()方法可以在 onCreate()、onStart()、onResume()中获得高度
        int widthHei = mOtherAreaScroll.getWidth();
        int sumHeight = mOtherAreaScroll.getChildAt(0).getMeasuredHeight();
        setRightTitle("");
    }

    /**
     * 云台控制（本界面独有，使用ImageView做云台，使用onToucherListener实现本界面云台控制）
     * FunSupport.getInstance().requestDevicePTZControl(device, int nDirection, boolean mStopStatus, int Channel);
     *  int [nDirection] 上：0，下：1，左：2，右：3
     *  boolean [mStopStatus] 是否停止转动
     *  int Channel 通道号
     * @param nDirection
     * @param mStopStatus
     */
    private void onControlPTZ(int nDirection, boolean mStopStatus) {
        // Sends one pan command for the currently selected channel. A press sends the direction
        // with stop false, and a release sends the same direction with stop true.
        FunSupport.getInstance().requestDevicePTZControl(mFunDevice, nDirection, mStopStatus, mFunDevice.CurrChannel);
    }

    /**
     *  隐藏云台方向按钮
     */
    private void PtzHide(){
        // GONE rather than INVISIBLE, so the hidden arrows take no layout space.
        mPtzDown.setVisibility(View.GONE);
        mPtzUp.setVisibility(View.GONE);
        mPtzLeft.setVisibility(View.GONE);
        mPtzRight.setVisibility(View.GONE);
    }

    private void PtzShow(){
        mPtzDown.setVisibility(View.VISIBLE);
        mPtzUp.setVisibility(View.VISIBLE);
        mPtzLeft.setVisibility(View.VISIBLE);
        mPtzRight.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern in all four arrow listeners, differing only in direction code (up 0, down 1,
     * left 2, right 3). DOWN starts motion, UP stops it, MOVE keeps moving or stops once the
     * finger leaves the view, and any other action (for example ACTION_CANCEL) sends a stop with
     * direction -1.
     */
    private View.OnTouchListener onPtz_up = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            boolean mStopStatus = false;
            int nDirection = -1;
            if (action == MotionEvent.ACTION_DOWN) { // 按下
                Log.i("test","onPtz_up -- KeyEvent.ACTION_DOWN");
                mStopStatus = false;
                nDirection = 0;
            } else if (action == MotionEvent.ACTION_UP) { // 抬起
                Log.i("test","onPtz_up -- KeyEvent.ACTION_UP");
                mStopStatus = true;
                nDirection = 0;
            } else if (action == MotionEvent.ACTION_MOVE) { // 移动
                int viewwidth = v.getWidth(); //获取宽度
                int viewhight = v.getHeight();//获取高度
                // Outside means the absolute X exceeds the view width or the absolute Y exceeds
                // the view height. For an 80-pixel-wide arrow, X = 95 sends a stop, while X = 40
                // keeps the camera moving.
                if(Math.abs(event.getX()) > viewwidth|| Math.abs(event.getY()) > viewhight){
                    //手指移动到view外了，进行处理
                    mStopStatus = true;
                    nDirection = 0;
                }else{
                    mStopStatus = false;
                    nDirection = 0;
                }
            } else {
                mStopStatus = true;
                nDirection = -1; // 鼠标悬停等操作
            }
            // Called for every touch event, so a single drag sends a command on each MOVE event as
            // well as on DOWN and UP.
            onControlPTZ(nDirection, mStopStatus);
            // Returning false leaves the event unconsumed, so the view's own touch handling and
            // click dispatch still see it.
            return false;
        }
    };

    /**
     * Down-arrow listener; its UP branch sends the stop for direction 1 before the shared call at
     * the end sends it again.
     */
    private View.OnTouchListener onPtz_down = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            boolean mStopStatus = false;
            int nDirection = -1;
            if (action == MotionEvent.ACTION_DOWN) { // 按下
                mStopStatus = false;
                nDirection = 1;
            } else if (action == MotionEvent.ACTION_UP) { // 抬起
                onControlPTZ(1, true);
                mStopStatus = true;
                nDirection = 1;
            } else if (action == MotionEvent.ACTION_MOVE) { // 移动
                int viewwidth = v.getWidth(); //获取宽度
                int viewhight = v.getHeight();//获取高度
                if(Math.abs(event.getX()) > viewwidth|| Math.abs(event.getY()) > viewhight){
                    //手指移动到view外了，进行处理
                    mStopStatus = true;
                    nDirection = 1;
                }else{
                    mStopStatus = false;
                    nDirection = 1;
                }
            } else {
                mStopStatus = true;
                nDirection = -1; // 鼠标悬停等操作
            }
            onControlPTZ(nDirection, mStopStatus);
            return false;
        }
    };

    /**
     * Left-arrow listener using direction code 2.
     */
    private View.OnTouchListener onPtz_left = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            boolean mStopStatus = false;
            int nDirection = -1;
            if (action == MotionEvent.ACTION_DOWN) { // 按下
                mStopStatus = false;
                nDirection = 2;
            } else if (action == MotionEvent.ACTION_UP) { // 抬起
                mStopStatus = true;
                nDirection = 2;
            } else if (action == MotionEvent.ACTION_MOVE) { // 移动
                int viewwidth = v.getWidth(); //获取宽度
                int viewhight = v.getHeight();//获取高度
                if(Math.abs(event.getX()) > viewwidth|| Math.abs(event.getY()) > viewhight){
                    //手指移动到view外了，进行处理
                    mStopStatus = true;
                    nDirection = 2;
                }else{
                    mStopStatus = false;
                    nDirection = 2;
                }
            } else {
                mStopStatus = true;
                nDirection = -1; // 鼠标悬停等操作
            }
            onControlPTZ(nDirection, mStopStatus);
            return false;
        }
    };

    /**
     * Right-arrow listener using direction code 3.
     */
    private View.OnTouchListener onPtz_right = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            boolean mStopStatus = false;
            int nDirection = -1;
            if (action == MotionEvent.ACTION_DOWN) { // 按下
                mStopStatus = false;
                nDirection = 3;
            } else if (action == MotionEvent.ACTION_UP) { // 抬起
                mStopStatus = true;
                nDirection = 3;
            } else if (action == MotionEvent.ACTION_MOVE) { // 移动
                int viewwidth = v.getWidth(); //获取宽度
                int viewhight = v.getHeight();//获取高度
                if(Math.abs(event.getX()) > viewwidth|| Math.abs(event.getY()) > viewhight){
                    //手指移动到view外了，进行处理
                    mStopStatus = true;
                    nDirection = 3;
                }else{
                    mStopStatus = false;
                    nDirection = 3;
                }
            } else {
                mStopStatus = true;
                nDirection = -1; // 鼠标悬停等操作
            }
            onControlPTZ(nDirection, mStopStatus);
            return false;
        }
    };

    /**
     * 标题栏右侧点击事件
     */
    @Override
    public void onRightClick(View view) {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Each case handles one id registered in initView. Ids with no case here, such as
        // speak_layout and the arrow ids, do nothing on click.
        switch (v.getId()) {
            // 切换通道时获取当前通道前肯定要先停止
            case R.id.change_channel_layout: {
                ChannelSystemFunction bean = (ChannelSystemFunction) mFunDevice.getConfig("ChannelSystemFunction");
                if (null == mFunDevice.channel) {
                    toast(R.string.EE_DVR_OPEN_CHANNEL_ERROR);
                    return;
                }
                // One menu entry per channel. Each title is a fixed-size byte array cut at its
                // first zero byte and decoded with the platform default charset.
                int count = mFunDevice.channel.nChnCount;
                List<String> channelNames = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    channelNames.add(new String(getCopyByte(mFunDevice.channel.st_channelTitle[i])));
                }

                // The picked list position becomes the device's current channel index. Playback is
                // stopped and restarted on that channel, and the loading dialog shown here is
                // closed by hideDialog at the end of playRealMedia.
                new MenuDialog.Builder(getContext())
                        .setList(channelNames)
                        .setListener((dialog, position, string) -> {
                            showDialog();
                            mFunDevice.CurrChannel = position;
                            mChannelText.setText("通道：" + new String(getCopyByte(mFunDevice.channel.st_channelTitle[position])));
                            mFunVideoView.stopPlayback();
                            playRealMedia();
                        })
                        .show();
                break;
            }
            case R.id.play_record_layout: {
                // Opens playback for the same serial under request code 4 and mutes live audio
                // meanwhile; onActivityResult turns sound back on when code 4 returns.
                Intent intent = new Intent(getContext(), PlaybackActivity.class);
                intent.putExtra("FUN_DEVICE_ID", mDevSn);
                startActivityForResult(intent, 4);
                mFunVideoView.setMediaSound(false);
                break;
            }
            case R.id.full_screen_image: {
                closeKeybord(getActivity());
                // Toggles orientation. Landscape goes back to portrait, and portrait first stores
                // the scroll area's measured height in mHeight so the portrait branch of
                // onConfigurationChanged can restore it.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 竖屏时记录下方区域高度，再切换为横向全屏显示
                    int heightScroll = mOtherAreaScroll.getMeasuredHeightAndState();
                    // getMeasuredHeightAndState keeps the measured-state flag bits in its top
                    // bits; when none are set, the value equals the measured height in pixels.
                    mHeight = mOtherAreaScroll.getMeasuredHeightAndState();
                    // Requests reverse landscape rather than normal landscape;
                    // onConfigurationChanged then applies the full-screen layout.
                    this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            }
            case R.id.play_image: {
                // Acts as a play/pause toggle: playing stops playback and recording, and otherwise
                // live playback restarts on the current channel.
                if (mFunVideoView.isPlaying()) {
                    stopMedia();
                } else {
                    playRealMedia();
                }
                break;
            }
            // 云台控制
            case R.id.ptz_control_img: {
                if(mPtzStatus == false){
                    mPtzStatus = true;
                    // 显示其他方向
                    PtzShow();
                } else {
                    mPtzStatus = false;
                    // 隐藏所有
                    PtzHide();
                }
                break;
            }

            case R.id.handler: { // 经办人
                // Request code 1. The current handler map is passed in so the picker can preselect
                // it, and the picker must answer with result code 2 for the choice to be kept.
                Intent intent = new Intent(getContext(), LocalStoreTourHandler.class);
                intent.putExtra("handlerList", (Serializable) mHandlerList);
                startActivityForResult(intent,1);
                break;
            }
            case R.id.question_class: { // 问题等级分类
                Intent intent = new Intent(getContext(), LocalStoreTourQuestionClass.class);
                // Previous selections are passed only once a template has been chosen, so the
                // first opening starts empty. The picker answers under request code 2.
                if(mQuestionResult != null && mQuestionResult.id != null){
                    intent.putExtra("selectData", (Serializable) mQuestionMap);
                    intent.putExtra("itemId", mQuestionResult.id);
                }
                startActivityForResult(intent,2);
                break;
            }
            case R.id.snapshot_layout: {
                // 截图
                String path = mFunVideoView.captureImage(null);
                // An empty or null path means the capture produced no file, and nothing is added.
                if(!TextUtils.isEmpty(path)){
                    // The new item is added after a 500 ms delay rather than at once. It is
                    // inserted at index 0, so the newest snapshot appears first and the
                    // placeholder stays last.
                    postDelayed(() -> {
                        CaptureImageItem captureImageItem = new CaptureImageItem(this, path, true);
                        captureImageItem.setiCaptureImageItemListener(this);
                        mCaptureListLayout.addView(captureImageItem, 0);
                        // This label holds "hide" while at least one snapshot exists;
                        // CaptureImageItemDelete clears it again.
                        mCaptureListHide.setText("hide");
                    }, 500);
                }
                break;
            }
            case R.id.store_save: { // 保存提交
                // Submission is two-staged: this posts the report, and pictures are posted only
                // from its success callback.
                postReportCreate();
                break;
            }
            // Switches between main and secondary stream and restarts playback.
            case R.id.switch_stream_layout:{
                // 切换码流
                 switchMediaStream();
                break;
            }
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token, so it works whichever view has
     * focus; a null InputMethodManager is simply skipped.
     */
    public static void closeKeybord(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    // 监听屏幕的翻转
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reached when the activity handles orientation changes itself instead of being recreated.
        // Orientation is read from the activity's resources, which hold the new configuration
        // here.
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar and the form area and lets the play area fill the parent
        // height, giving full-screen video.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mActivityHead.setVisibility(View.GONE);
            mOtherAreaScroll.setVisibility(View.GONE);

            // 获取屏幕的宽和高
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHight = displayMetrics.heightPixels;

            // In the parent LinearLayout the play area now takes the full height instead of a
            // fixed size.
            LinearLayout.LayoutParams playLayoutParams = (LinearLayout.LayoutParams) mPlayAreaLayout.getLayoutParams();
            playLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;  // 根据父LinearLayout
            playLayoutParams.weight = -1.0f;
            mPlayAreaLayout.setLayoutParams(playLayoutParams);

        }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // 获取屏幕的宽和高
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHight = displayMetrics.heightPixels;

            mActivityHead.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams playLayoutParams = (LinearLayout.LayoutParams) mPlayAreaLayout.getLayoutParams();
            // Portrait restores the fixed play-area height of 200 dp; on a density of 3.0 this is
            // 600 pixels.
            playLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            playLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mPlayAreaLayout.setLayoutParams(playLayoutParams);

            // The form area's saved LayoutParams get back the height recorded in mHeight before
            // going full screen.
            mOtherAreaScroll.setVisibility(View.VISIBLE);
            // 还原原来的布局
            mOtherAreaParam.height = mHeight;  // 根据父LinearLayout
            mOtherAreaParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mOtherAreaScroll.setLayoutParams(mOtherAreaParam);

        }

    }

    /**
     * 获取字节长度
     */
    public int getValidLength(byte[] data){
        // Counts bytes up to the first zero byte, as in a C string. For {65, 66, 0, 67} the result
        // is 2; with no zero byte it is the full array length; for null or empty input it is 0.
        if(data == null || data.length == 0)
            return 0;
        int length = 0;
        for (byte b : data) {
            if(b != 0){
                length++;
            }else{
                break;
            }
        }
        return length;
    }

    /**
     * 拷贝有效字节（截至第一个0字节）
     */
    public byte[] getCopyByte(byte[] data){
        // Null or empty input yields a one-element array holding a single zero byte rather than
        // null, so callers can always build a String from the result.
        if(data == null || data.length == 0){
            return new byte[1];
        }
        // Copies only the bytes before the first zero, so trailing padding never reaches the
        // String. For {65, 66, 0, 0} the result is {65, 66}.
        byte[] outData = new byte[getValidLength(data)];
        System.arraycopy(data, 0, outData, 0, outData.length);
        return outData;
    }

    //自定义的回调方法：回调方法中得到请求码和返回码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code: 1 handler picker, 2 question-class picker, 3 image
        // editor, 4 playback screen. Codes 1 and 2 act only on result code 2.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == 2){
            // Joins every handler value with no separator for display; a map holding the values
            // "A" and "B" shows "AB", in the map's iteration order.
            mHandlerList = (Map<String, String>) data.getSerializableExtra("list");
            // 点击item项后获取得到mHandlerList中的值
            String value = "";
            for(Map.Entry<String,String> entry : mHandlerList.entrySet()){
                value += entry.getValue();
            }
            mHandler.setText(value);
        }else if(requestCode == 2 && resultCode == 2){
//            1.先获取到传递来的mQuestionMap中的数据
            mQuestionMap = (Map<String, Map<String, String>>) data.getSerializableExtra("selectData");
//            2.解析传递来的模板
            // itemResult is turned into a string and parsed by fastjson into a Template; its title
            // and id are used below and at submit.
            mQuestionResult = JSON.parseObject(String.valueOf(data.getSerializableExtra("itemResult")), Template.class);

//            3.解析到传递来的分数
            mQuestionScore = data.getStringExtra("totalScore");

            // Kept as a raw string and sent unchanged as the report's grades.
            mQuestionResultList = data.getStringExtra("resultSelect");

            // Only the title is shown; the template id is read at submit time.
            mQuestionClass.setText(mQuestionResult.title);
        }
        else if(requestCode == 3){
            // A request-3 result with no data, or with no newImage, leaves the list unchanged.
            if(data == null){
                return;
            }
            String oldImage = data.getStringExtra("oldImage");
            String newImage = data.getStringExtra("newImage");
            if(newImage == null){
                return;
            }

            // Replaces the path of the first non-placeholder item whose path equals oldImage; the
            // item keeps its position in the list.
            int count = mCaptureListLayout.getChildCount();
            for(int i =0; i < count; i++){
                CaptureImageItem captureImageItem = (CaptureImageItem)mCaptureListLayout.getChildAt(i);
                if(!captureImageItem.isDefualtItem() && captureImageItem.getImagePath().equals(oldImage)){
                    captureImageItem.setImagePath(newImage);
                    break;
                }
            }
        }
        else if(requestCode == 4){
            // Returning from playback (request code 4) unmutes the live stream that was muted when
            // playback was opened.
            mFunVideoView.setMediaSound(true);
        }
    }

    //请求设备系统信息
    private void requestSystemInfo() {
        // Its answer arrives in onDeviceGetConfigSuccess, which gates the first playback start.
        FunSupport.getInstance().requestDeviceConfig(mFunDevice, "SystemInfo");
    }

    private void requestPTZPreset(){
        FunSupport.getInstance().requestDeviceConfig(mFunDevice,
                "Uart.PTZPreset", 0);
    }

    private void requestChannelSystemFunction() {
        // An empty ChannelSystemFunction instance is sent as a general command request for that
        // config.
        ChannelSystemFunction bean = new ChannelSystemFunction();
        FunSupport.getInstance().requestDeviceCmdGeneral(mFunDevice, bean);
    }


    /**
     * A remote device is addressed by serial number and a LAN device by the Wi-Fi gateway IP,
     * always on the currently selected channel. Sound is switched on and a default cover image is
     * captured under the device serial.
     */
    private void playRealMedia(){
        //如果设备是远程设备
        if (mFunDevice.isRemote) {
            mFunVideoView.setRealDevice(mFunDevice.getDevSn(), mFunDevice.CurrChannel);
        } else {
            // 局域网设备 获取网关IP和通道号
            String wifiIp = FunSupport.getInstance().getDeviceWifiManager().getGatewayIp();
            mFunVideoView.setRealDevice(wifiIp, mFunDevice.CurrChannel);
        }
        mFunVideoView.setMediaSound(true);
        TakeDefaultImage();
        // 切换码流用的
        FunStreamType type = FunStreamType.STREAM_SECONDARY;
        mFunVideoView.getStreamType();
        // Closes the loading dialog that the channel picker opens before calling here.
        hideDialog();
    }

    /**
     * Stops both live playback and any local recording; safe to call before the view exists
     * because of the null check.
     */
    private void stopMedia(){
        if(mFunVideoView != null) {
            mFunVideoView.stopPlayback();
            mFunVideoView.stopRecordVideo();
        }
    }

    private void pauseMedia() {
        if (mFunVideoView != null) {
            mFunVideoView.pause();
        }
    }

    private void resumeMedia() {
        if (mFunVideoView != null) {
            mFunVideoView.resume();
        }
    }

    // 切换码流
    private void switchMediaStream() {
        if (mFunVideoView != null) {
            // Flips between the two stream types. Anything other than main, including an unset
            // type, becomes main; main becomes secondary.
            if (FunStreamType.STREAM_MAIN == mFunVideoView.getStreamType()) {
                mFunVideoView.setStreamType(FunStreamType.STREAM_SECONDARY);
            } else {
                mFunVideoView.setStreamType(FunStreamType.STREAM_MAIN);
            }
            // The new stream type is applied only when playback restarts, so stop and restart
            // follow every switch.
            mFunVideoView.stopPlayback();
            playRealMedia();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback before unregistering so that no device callback can restart playback on a
        // destroyed screen.
        stopMedia();
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {}

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onDeviceLoginSuccess(FunDevice device) {
        Log.e(Tag, "onDeviceLoginSuccess");
        // The listener is shared across devices, so only a login for this screen's device
        // continues; playback starts here, and the config requests follow.
        if(mFunDevice == null || device == null){return;}
        Log.e(Tag, "onDeviceLoginSuccess 1");
        if(mFunDevice.getId() == device.getId()){
            Log.e(Tag, "onDeviceLoginSuccess 2");
            playRealMedia();
            requestSystemInfo();
            requestChannelSystemFunction();
        }
    }

    @Override
    public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {
        Log.e(Tag,"camera login faild");
    }

    /**
     * Handles config answers for any device, but only until the first successful one with channel
     * data, after which isGetSysFirst stays false and later answers are ignored.
     */
    @Override
    public void onDeviceGetConfigSuccess(FunDevice device, String configName, int userData) {
        if(!isGetSysFirst){
            return;
        }
        // Without channel data the channel name is requested and SystemInfo asked for again, so
        // this callback repeats until channel data exists.
        if(null == device.channel){
            FunSupport.getInstance().requestGetDevChnName(device);
            requestSystemInfo();
            return;
        }

        int count = device.channel.nChnCount;
        // mChannelCount changes only when the device reports more than one channel.
        if(count > 1){
            mChannelCount = count;
        }
        // Shows the name of the current channel using the same zero-trimmed bytes as the channel
        // picker.
        byte[] chName = device.channel.st_channelTitle[device.CurrChannel];
        mChannelText.setText("通道：" + new String(getCopyByte(chName)));
        mCanToPlay = true;
        isGetSysFirst = false;
        // First successful config with channel data starts live playback.
        playRealMedia();
    }

    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
        Log.e(Tag,"camera request config info faild");
    }

    @Override
    public void onDeviceSetConfigSuccess(FunDevice device, String type) {}

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String type, Integer errCode) {
        Log.e(Tag,"camera set config info faild");
    }

    @Override
    public void onDeviceOptionSuccess(FunDevice device, String option) {}

    @Override
    public void onDeviceOptionFailed(FunDevice funDevice, String type, Integer errCode) {
        Log.e(Tag,"camera option config info faild");
    }

    @Override
    public void onDeviceChangeInfoSuccess(FunDevice funDevice) {

    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {

    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice) {

    }

    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {

    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] h264_dvr_file_data) {

    }

    // 截图删除后
    @Override
    public void CaptureImageItemDelete(CaptureImageItem captureItem) {
        // Count is taken before removal. With the placeholder plus one snapshot (count 2), the
        // "hide" label is cleared as that last snapshot goes.
        int count = mCaptureListLayout.getChildCount();
        if(count < 3){
            mCaptureListHide.setText("");
        }
        for(int i =0; i< count; i++){
            CaptureImageItem captureImageItem = (CaptureImageItem)mCaptureListLayout.getChildAt(i);
            // Items are matched by path, and only the first match is removed. Its image file is
            // deleted from storage as well, so a removed snapshot cannot be recovered.
            if(captureItem.getImagePath().equals(captureImageItem.getImagePath())){
                mCaptureListLayout.removeViewAt(i);
                File file = new File(captureItem.getImagePath());
                file.delete();
                break;
            }
        }
    }

    @Override
    public void CaptureImageClick(CaptureImageItem captureItem) {

        // Items without a path, such as the placeholder, do not open the editor.
        if(captureItem.getImagePath() == null || captureItem.getImagePath().equals("")){
            return;
        }

        // Request code 3. The editor returns oldImage and newImage, which onActivityResult uses to
        // repoint the matching item.
        Intent intent = new Intent(getContext(), EditImageActivity.class);
        intent.putExtra("filePath", captureItem.getImagePath());
        startActivityForResult(intent,3);

    }

    // 截取默认封面图
    private void TakeDefaultImage() {
        // Captures a cover image keyed by the device serial each time playback starts.
        mFunVideoView.captureDefualtImage(mDevSn);
    }

    /**
     * 点击提交后的数据
     * */
    public void postReportCreate(){
        // Depends on both pickers having returned: mQuestionScore, mQuestionResult and
        // mHandlerList are set only in onActivityResult, and the score must parse as an integer.
        int score = Integer.parseInt(mQuestionScore);

        // The free-text problem description is sent as the report's problem field.
        String wtmsText = mWtmsText.getText().toString();
        // handler 为map<String,String>集合，定义遍历可以获得键值对（此处只取键，即用户名）
        String handler = null;
        // Only keys are sent, and the loop keeps the last key in iteration order, so with one
        // selected handler that handler's key is used.
        for(Map.Entry<String,String> entry : mHandlerList.entrySet()){
            handler = entry.getKey();
        }

        // The request is tied to this activity, and the callback receives the raw response body as
        // a String.
        EasyHttp.post(this)
                .api(new PostReportCreateApi()
                        .setGrades(mQuestionResultList)
                        .setProblem(wtmsText)
                        .setHandler(handler)
                        .setOrganization(mOrgId)
                        .setTemplate(mQuestionResult.id)
                        .setScore(score)
                )
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            // The report id is read from the "id" field of the response; without
                            // it a JSONException is printed and no pictures are posted.
                            JSONObject jsonObject = new JSONObject(result);
                            String reportId = jsonObject.getString("id");
                            // Pictures go out only after the report exists, since each picture
                            // request needs its id.
                            postReportPicCreate(reportId ,mOrgId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // 提示错误消息
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 遍历截图列表，逐张提交图片
     * @param reportId  根据报备报告id对图片进行提交
     */
    public void postReportPicCreate(String reportId, String orgId){
        // 码流截图当前数量
        int count = mCaptureListLayout.getChildCount();
        // Every child of the snapshot list is visited, placeholder included.
        for(int i =0; i< count; i++){
            CaptureImageItem captureImageItem = (CaptureImageItem)mCaptureListLayout.getChildAt(i);
            String imagePath = captureImageItem.getImagePath();
            // Items with a null path are skipped; every other image is compressed and
            // Base64-encoded before upload.
            if(imagePath != null){
                String bitmapToPic = ToolsHelper.bitmapToBase64(ToolsHelper.compressSizeImage(imagePath));
                // One independent request per picture, with no ordering between them, so several
                // can be in flight at once.
                EasyHttp.post(this)
                        .api(new PostReportPicCreateApi()
                                .setPic(bitmapToPic)
                                .setReport(reportId)
                                .setOrganization(orgId)
                        )
                        .request(new HttpCallback<ReportPic>(this) {
                            @Override
                            public void onSucceed(ReportPic result) {
                                // Every successful picture clears the handler, question-class and
                                // description fields, so the form empties after the first picture
                                // succeeds; the snapshot list itself is left as it is.
                                mHandler.setText("");
                                mQuestionClass.setText("");
                                mWtmsText.setText("");
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                // 提示错误消息
                                toast(e.getMessage());
                            }
                        });
            }
        }

    }
}
