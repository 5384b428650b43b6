/*
 * Drives the remote store-tour screens under Robolectric against a ServerRule backend, signed in
 * as a manager whose default shop is s1. Each test starts the tour list from a bare Host activity,
 * catches the intent that start fires, and builds the target screen from that intent. It then
 * waits for HTTP before reading any views. The live-view tests go one step further: they tap the
 * first camera row and open RemoteStoreTourActivity from the resulting intent, so openList feeds
 * openLiveView. Assertions read shop names, camera rows, the device state FunSupport keeps, and
 * the report and pictures the server stores.
 */
package com.cynovio.qomo.ui.activity.app;

import static com.cynovio.qomo.Screens.text;
import static com.cynovio.qomo.ui.activity.app.Tours.answer;
import static com.cynovio.qomo.ui.activity.app.Tours.chooseGrade;
import static com.cynovio.qomo.ui.activity.app.Tours.chooseHandler;
import static com.cynovio.qomo.ui.activity.app.Tours.clickRightTitle;
import static com.cynovio.qomo.ui.activity.app.Tours.open;
import static com.cynovio.qomo.ui.Ui.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.ui.custom.CaptureImageItem;
import com.hjq.base.BaseActivity;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunStreamType;
import com.lib.funsdk.support.widget.FunVideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Jobs 10-13: the cameras of a shop, a random shop, the live view and a report filed from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tours.PHONE)
public class RemoteStoreTourTest {

    /**
     * JUnit builds the test class anew for each test method, so every test gets its own ServerRule
     * instance. Tests reach its store through the Tours helpers.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Set in signIn. Tests read the default shop and the shop list from it to check which shop a
     * screen switched to, and whether the default moved.
     */
    private QomoApplication mApp;

    /** A screen of the app that the tour list is started from, as the App tab's tiles do. */
    public static class Host extends BaseActivity {
    }

    @Before
    public void signIn() throws Exception {
        mApp = TestApp.signIn(server, "manager", "manager123");
        // Pins the default to s1, so the plain list opens on that shop. The random test checks
        // that this default is still s1 after it switches shops.
        mApp.setDefaultOrganizationShop(Tours.shop(mApp, "s1"));
    }

    /**
     * Builds the list the way a tile would. start() fires an intent from Host, which the shadow
     * records instead of launching. Tours.open then builds the screen and asserts the component
     * class matches. waitForHttp lets the list's loading finish before callers read rows. random
     * is passed straight through to start.
     */
    private RemoteStoreTourListActivity openList(boolean random) throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RemoteStoreTourListActivity.start(host, random);
        RemoteStoreTourListActivity list = open(RemoteStoreTourListActivity.class, shadowOf(host).getNextStartedActivity());
        TestApp.waitForHttp();
        return list;
    }

    /**
     * Returns one entry per row of gateway_list, as the name plus the online text. The List's
     * toString gives the bracketed, comma-joined form the tests compare against.
     */
    private static List<String> gateways(RemoteStoreTourListActivity list) {
        LinearLayout rows = list.findViewById(R.id.gateway_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.gateway_name) + " " + text(rows.getChildAt(i), R.id.gateway_online));
        }
        return names;
    }

    /**
     * Opens the plain list on s1 and taps its first row. The intent must carry that camera's
     * serial as FUN_DEVICE_ID and the shop id as ORG_ID. Idling the main looper runs what the live
     * view posted during setup, before tests read its state.
     */
    private RemoteStoreTourActivity openLiveView() throws Exception {
        RemoteStoreTourListActivity list = openList(false);
        ((LinearLayout) list.findViewById(R.id.gateway_list)).getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("XM1100A1", intent.getStringExtra("FUN_DEVICE_ID"));
        assertEquals("s1", intent.getStringExtra("ORG_ID"));
        RemoteStoreTourActivity live = open(RemoteStoreTourActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return live;
    }

    @Test
    public void listsTheCamerasOfTheShopAndSwitchesShop() throws Exception {
        RemoteStoreTourListActivity list = openList(false);
        assertEquals("Riverside Shop", list.getTitleBar().getRightView().getText().toString());
        assertEquals("[Riverside NVR 在线, Riverside floor camera 在线]", gateways(list).toString());

        // The right title text names the current shop. Tapping it opens a picker in which Ui.pick
        // chooses a shop by name. In the plain list that choice also becomes the app's default,
        // here s2.
        clickRightTitle(list);
        pick("Harbour Shop");
        TestApp.waitForHttp();
        assertEquals("Harbour Shop", list.getTitleBar().getRightView().getText().toString());
        assertEquals("s2", mApp.getDefaultOrganizationShop().id);
        // the edge box of that shop is no camera
        assertEquals("[Harbour NVR 在线]", gateways(list).toString());
    }

    @Test
    public void randomTourTakesAShopOfTheListAndKeepsTheDefault() throws Exception {
        RemoteStoreTourListActivity list = openList(true);
        String shop = list.getTitleBar().getRightView().getText().toString();
        // The random list chooses its shop itself, so only membership in the app's shop list is
        // checked. The shop name is passed as the failure message.
        assertTrue(shop, mApp.getShopOrganizationList().stream().anyMatch(org -> org.name.equals(shop)));
        assertFalse(gateways(list).isEmpty());

        clickRightTitle(list);
        pick("Parkview Shop");
        TestApp.waitForHttp();
        assertEquals("[Parkview NVR 在线]", gateways(list).toString());
        // Unlike the plain list, a switch here leaves the app's default at the s1 that signIn set.
        assertEquals("s1", mApp.getDefaultOrganizationShop().id);
    }

    @Test
    public void randomTourWithNoShopsOpensEmpty() throws Exception {
        // With an empty shop list the random pick has nothing to take; the list must still open
        // and show no rows.
        mApp.setShopOrganizationList(new ArrayList<>());
        assertTrue(gateways(openList(true)).isEmpty());
    }

    @Test
    public void liveViewPlaysSwitchesMovesCapturesAndOpensRecordings() throws Exception {
        RemoteStoreTourActivity live = openLiveView();
        FunVideoView video = live.findViewById(R.id.funVideoView);
        // FunSupport holds the device the live view works on, so its current channel and last PTZ
        // command can be read back from it.
        FunDevice device = FunSupport.getInstance().findDeviceBySn("XM1100A1");
        assertEquals("通道：CH1", text(live, R.id.channel_text));
        assertTrue(video.isPlaying());

        live.findViewById(R.id.play_image).performClick();
        assertFalse(video.isPlaying());
        live.findViewById(R.id.play_image).performClick();
        assertTrue(video.isPlaying());

        live.findViewById(R.id.change_channel_layout).performClick();
        pick("CH2");
        assertEquals("通道：CH2", text(live, R.id.channel_text));
        // Picking CH2 sets CurrChannel to 1, so the device counts channels from 0 while the label
        // counts from CH1.
        assertEquals(1, device.CurrChannel);

        live.findViewById(R.id.switch_stream_layout).performClick();
        // A single tap on the stream switch must leave the video on STREAM_MAIN.
        assertEquals(FunStreamType.STREAM_MAIN, video.getStreamType());

        // The PTZ toggle makes the arrow pads visible. Pressing and then releasing one pad sends a
        // move command and then a stop command, both on channel 1.
        live.findViewById(R.id.ptz_control_img).performClick();
        View left = live.findViewById(R.id.ptz_left);
        assertEquals(View.VISIBLE, left.getVisibility());
        // The down event is at time 0 and the up event at 10 ms, on the same point. Each becomes
        // the device's last command string.
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("direction=2,stop=false,channel=1", device.getLastPtzCommand());
        left.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("direction=2,stop=true,channel=1", device.getLastPtzCommand());

        live.findViewById(R.id.full_screen_image).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, live.getRequestedOrientation());

        // After a snapshot and 500 ms of looper time, the strip holds two items, and the first is
        // a real capture rather than the add icon.
        LinearLayout strip = live.findViewById(R.id.capture_list_layout);
        live.findViewById(R.id.snapshot_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, strip.getChildCount());
        assertFalse(((CaptureImageItem) strip.getChildAt(0)).isAddIconItem());

        // Opening recordings turns the live video's mSound off and starts PlaybackActivity for a
        // result. After playback finishes, the result is delivered by hand, and it must turn the
        // sound back on.
        live.findViewById(R.id.play_record_layout).performClick();
        assertFalse(ReflectionHelpers.<Boolean>getField(video, "mSound"));
        ShadowActivity.IntentForResult started = shadowOf(live).getNextStartedActivityForResult();
        PlaybackActivity playback = open(PlaybackActivity.class, started.intent);
        LinearLayout records = playback.findViewById(R.id.playback_list);
        assertTrue(records.getChildCount() > 0);
        records.getChildAt(0).performClick();
        // The first record's label must start at 00:00 once it is tapped and playing.
        assertTrue(text(playback, R.id.playback_playing).startsWith("回放：00:00 - "));
        assertTrue(((FunVideoView) playback.findViewById(R.id.playback_video)).isPlaying());
        playback.finish();
        shadowOf(live).receiveResult(started.intent, shadowOf(playback).getResultCode(), shadowOf(playback).getResultIntent());
        assertTrue(ReflectionHelpers.<Boolean>getField(video, "mSound"));
    }

    @Test
    public void reportFromTheLiveViewIsStoredWithItsSnapshot() throws Exception {
        RemoteStoreTourActivity live = openLiveView();
        View save = live.findViewById(R.id.store_save);
        // The snapshot taken before the form is filled is the single picture the stored report
        // must carry.
        live.findViewById(R.id.snapshot_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // answer opens the question class screen, grades one item Fair and confirms. The live view
        // then shows the template's name.
        live.findViewById(R.id.question_class).performClick();
        answer(live, LocalStoreTourQuestionClass.class, screen -> {
            chooseGrade(screen, "Floor is clean", "Fair");
            clickRightTitle(screen);
        });
        assertEquals("Daily store check", text(live, R.id.question_class));

        live.findViewById(R.id.handler).performClick();
        answer(live, LocalStoreTourHandler.class, screen -> {
            chooseHandler(screen, "river");
            clickRightTitle(screen);
        });
        assertEquals("river", text(live, R.id.handler));
        // With a class and a handler chosen, save stays disabled until the problem text is filled
        // in.
        assertFalse(save.isEnabled());

        ((EditText) live.findViewById(R.id.wtms_text)).setText("Till area untidy");
        assertTrue(save.isEnabled());
        save.performClick();
        TestApp.waitForHttp();

        // The report the server stored last must name shop s1, user u3 as handler and the typed
        // problem.
        Store.Report report = Tours.lastReport(server);
        assertEquals("s1", report.organization);
        assertEquals("u3", report.handler);
        assertEquals("Till area untidy", report.problem);
        // Fair 3 + Good 5 + Yes 4 + All 4 + Always 6
        assertEquals(22, report.score);
        assertEquals(1, Tours.pictures(server, report));
        // Saving clears the handler field, ready for the next report.
        assertEquals("", text(live, R.id.handler));
    }
}
