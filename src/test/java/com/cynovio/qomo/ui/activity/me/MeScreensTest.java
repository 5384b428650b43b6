/*
 * Robolectric tests that drive the Me tab's reply, work, rectification and privacy screens against
 * the server held by ServerRule. Each test then checks both the views and the server's Store. A
 * test signs a user in, opens an activity through open, clicks views and calls TestApp.waitForHttp
 * before every assertion, so that requests started by a click have landed. The Store helpers read
 * replies, reports and pictures back, which ties each UI action to the record it changed. Several
 * tests stop the server partway through to check that a failed request leaves the list in place,
 * stops the spinner and shows a toast.
 */
package com.cynovio.qomo.ui.activity.me;

import static com.cynovio.qomo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.ui.activity.ImageSelectActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.Store;

/** The Me tab's screens (my replies, my work, rectifications, privacy). */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    /**
     * JUnit builds a new instance of this class for each test method, so each test gets its own
     * ServerRule; tests below change the store and even stop the server.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Assertions read the server-side records through this after waitForHttp, to confirm that a
     * click reached the server and not just the screen.
     */
    private Store store() {
        return server.server().store();
    }

    /** Signs in and sets the default shop as the app does. */
    private QomoApplication signIn(String account, String password, String shopId) {
        // TestApp.signIn returns the application. The loop then picks the shop whose id matches;
        // if no shop matches, the default shop is left as signIn set it, and if several match, the
        // last one wins.
        QomoApplication app = TestApp.signIn(server, account, password);
        for (Organization shop : app.getShopOrganizationList()) {
            if (shop.id.equals(shopId)) {
                app.setDefaultOrganizationShop(shop);
            }
        }
        return app;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so requests fired there are
        // already sent; waitForHttp lets them finish before the caller counts list rows.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.waitForHttp();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> type) {
        // An empty Intent, for screens that need no extras.
        return open(type, new Intent());
    }

    private static String day(long millis) {
        // Renders an epoch-millisecond time as its ISO calendar day at UTC+8, the same way the
        // screens show it; a moment at 20:00 UTC falls on the next day here.
        return Instant.ofEpochMilli(millis).atOffset(ZoneOffset.ofHours(8)).toLocalDate().toString();
    }

    /**
     * The manager of shop s2 has exactly one reply waiting. Approving it marks reply rp1 APPROVED
     * and report r2 COMPLETE, and the reloaded list comes back empty with the no-data notice
     * shown.
     */
    @Test
    public void myRepliesShowTheShopsNewRepliesAndApprovingCompletesTheReport() {
        signIn("manager", "manager123", "s2");
        MyReplyActivity activity = open(MyReplyActivity.class);
        ViewGroup list = activity.findViewById(R.id.reply_list);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("New window display set up this morning.", text(row, R.id.reply_desc));
        // The row's time is the reply's creation day, computed at +8 hours by day().
        assertEquals(day(store().reply("rp1").created), text(row, R.id.reply_time));

        ViewGroup pics = row.findViewById(R.id.reply_image_layout);
        assertEquals(1, pics.getChildCount());
        // Tapping the only thumbnail must open a dialog.
        pics.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        row.findViewById(R.id.pass_btn).performClick();
        TestApp.waitForHttp();
        // Both records are checked, because approving a reply also changes the report it answers.
        assertEquals("APPROVED", store().reply("rp1").status);
        assertEquals("COMPLETE", store().report("r2").status);
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_no_data).getVisibility());
    }

    @Test
    public void rejectingAReplyMarksItRejectedAndReloads() {
        signIn("manager", "manager123", "s2");
        MyReplyActivity activity = open(MyReplyActivity.class);
        ViewGroup list = activity.findViewById(R.id.reply_list);
        // Rejecting uses the same row layout as approving, but through the rejected button.
        list.getChildAt(0).findViewById(R.id.rejected_btn).performClick();
        TestApp.waitForHttp();
        assertEquals("REJECTED", store().reply("rp1").status);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aFailedRejectOrApproveKeepsTheReplyListed() {
        signIn("manager", "manager123", "s2");
        MyReplyActivity activity = open(MyReplyActivity.class);
        ViewGroup list = activity.findViewById(R.id.reply_list);
        // The server is stopped only after the list has loaded, so the row is present while both
        // the reject and the approve requests fail; the row stays listed and rp1 stays NEW.
        server.server().stop();
        list.getChildAt(0).findViewById(R.id.rejected_btn).performClick();
        TestApp.waitForHttp();
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.pass_btn).performClick();
        TestApp.waitForHttp();
        assertEquals(1, list.getChildCount());
        assertEquals("NEW", store().reply("rp1").status);
    }

    /** Runs a pull on a screen whose server is down; header and footer have to go and a toast say why. */
    private static void failedPull(SmartRefreshLayout refresh, boolean loadMore) {
        // Resetting first makes the count below cover only the toast from this pull.
        ShadowToast.reset();
        if (loadMore) {
            refresh.autoLoadMore();
        } else {
            refresh.autoRefresh();
        }
        TestApp.waitForHttp();
        // Child 0 of the refresh layout is the header and child 2 the footer; both must be GONE
        // after the failure, meaning the spinner was stopped rather than left running.
        assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
        assertEquals(View.GONE, refresh.getChildAt(2).getVisibility());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedPullStopsTheSpinner() throws Exception {
        // Twenty reports are filed first, so My Work has a full page and a load-more actually
        // sends a request.
        fileReports(20);
        signIn("assistant", "assistant123", "s2");
        MyWorkActivity work = open(MyWorkActivity.class);
        // Signing in as the manager after My Work is open leaves that activity alive, so both
        // screens can be pulled once the server is down.
        signIn("manager", "manager123", "s2");
        MyReplyActivity replies = open(MyReplyActivity.class);
        server.server().stop();
        failedPull(work.findViewById(R.id.report_layout_refresh), true);
        failedPull(work.findViewById(R.id.report_layout_refresh), false);
        failedPull(replies.findViewById(R.id.reply_layout_refresh), false);
    }

    /** Files reports for the assistant straight at the server, as a store tour would. */
    private void fileReports(int count) throws Exception {
        // server.login gives a token, and each request sends it as "Token mobile:<token>". Every
        // POST must answer 201, or the test stops here.
        String token = server.login("assistant", "assistant123");
        OkHttpClient client = new OkHttpClient();
        for (int i = 0; i < count; i++) {
            // The problem text carries the index, so "Extra 19", the last one filed, identifies
            // the newest report at the top of the list.
            String json = "{\"template\":\"t1\",\"organization\":\"s2\",\"handler\":\"u2\",\"problem\":\"Extra " + i + "\"}";
            Request request = new Request.Builder().url(server.baseUrl() + "inspection/report/")
                    .header("Authorization", "Token mobile:" + token)
                    .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
            try (Response response = client.newCall(request).execute()) {
                assertEquals(201, response.code());
            }
        }
    }

    /**
     * The 20 new reports plus the assistant's two existing ones make 22. The first page shows 20,
     * the first load-more appends the other 2, and a second load-more adds nothing but a toast. A
     * refresh then goes back to the first page of 20.
     */
    @Test
    public void myWorkPagesThroughTheReportsHandledByTheUser() throws Exception {
        fileReports(20);
        signIn("assistant", "assistant123", "s2");
        MyWorkActivity activity = open(MyWorkActivity.class);
        ViewGroup list = activity.findViewById(R.id.report_layout);
        SmartRefreshLayout refresh = activity.findViewById(R.id.report_layout_refresh);
        assertEquals(20, list.getChildCount());
        assertEquals("Extra 19", text(list.getChildAt(0), R.id.problem_desc));

        refresh.autoLoadMore();
        TestApp.waitForHttp();
        assertEquals(22, list.getChildCount());
        // Index 20 is report r1, the first of the older reports listed after the 20 new ones.
        View r1 = list.getChildAt(20);
        assertEquals("Dust on the lower shelves; two price tags missing.", text(r1, R.id.problem_desc));
        assertEquals("待处理", text(r1, R.id.report_status));
        // The time line joins the day, the shop name and the template title in parentheses.
        assertEquals(day(store().report("r1").created) + " Harbour Shop(" + store().template("t1").title + ")",
                text(r1, R.id.report_time));
        // The context text starts with the section name, then an indented item with its rating in
        // parentheses.
        assertTrue(text(r1, R.id.problem_context).startsWith("Hygiene\n    Floor is clean(Good)\n"));
        assertEquals(2, ((ViewGroup) r1.findViewById(R.id.report_image_layout)).getChildCount());
        assertEquals("已提交", text(list.getChildAt(21), R.id.report_status));

        refresh.autoLoadMore();
        TestApp.waitForHttp();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(22, list.getChildCount());

        refresh.autoRefresh();
        TestApp.waitForHttp();
        // Refresh replaces the rows instead of appending to them: 22 drops back to 20.
        assertEquals(20, list.getChildCount());
        assertEquals("Extra 19", text(list.getChildAt(0), R.id.problem_desc));
    }

    /** The add tile opens the picker, which hands on to the system's; that gives back one picture. */
    private static ViewGroup pickPhoto(AddRectificationActivity add) throws Exception {
        // The last child of the photo layout is the add tile. Clicking its image starts
        // ImageSelectActivity, which is opened here with the very intent the add screen started.
        ViewGroup photos = add.findViewById(R.id.rectification_img_list_layout);
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.snapshot_image_view).performClick();
        ImageSelectActivity select = open(ImageSelectActivity.class, shadowOf(add).getNextStartedActivity());
        // An 8×8 RGB PNG is written to a temp file and returned as the result of the request that
        // the picker started. The layout then holds one photo tile and the add tile.
        File png = File.createTempFile("shelf", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return photos;
    }

    /**
     * Matches notes exactly; a reply with a null note never matches, and no match gives an empty
     * list.
     */
    private List<Store.Reply> repliesWithNote(String note) {
        List<Store.Reply> found = new ArrayList<>();
        for (Store.Reply reply : store().replies()) {
            if (note.equals(reply.note)) {
                found.add(reply);
            }
        }
        return found;
    }

    /**
     * Counts the stored pictures whose reply field equals this reply's id.
     */
    private int picsOf(Store.Reply reply) {
        int count = 0;
        for (Store.Pic pic : store().pics()) {
            count += reply.id.equals(pic.reply) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aReportsRectificationsListAndAddingOneWithAPhoto() throws Exception {
        signIn("assistant", "assistant123", "s2");
        MyWorkActivity work = open(MyWorkActivity.class);
        ViewGroup reports = work.findViewById(R.id.report_layout);
        // Row 1 of My Work is report r2, as the assertion on created.get(0).report confirms below.
        reports.getChildAt(1).performClick();
        RectificationListActivity rect = open(RectificationListActivity.class, shadowOf(work).getNextStartedActivity());
        ViewGroup header = rect.findViewById(R.id.report_workitem_area);
        assertEquals("Window display still shows last season.", text(header, R.id.problem_desc));
        ViewGroup replies = rect.findViewById(R.id.reply_list);
        assertEquals(1, replies.getChildCount());
        assertEquals("待处理", text(replies.getChildAt(0), R.id.reply_status));
        // The button area for checking replies is hidden on this screen.
        assertEquals(View.GONE, replies.getChildAt(0).findViewById(R.id.checked_btn_area).getVisibility());

        // The title bar's right view starts the add screen for a result; that intent is kept so
        // the result can be delivered back later.
        rect.getTitleBar().getRightView().performClick();
        ShadowActivity.IntentForResult addIntent = shadowOf(rect).getNextStartedActivityForResult();
        AddRectificationActivity add = open(AddRectificationActivity.class, addIntent.intent);
        ((EditText) add.findViewById(R.id.note_text)).setText("Window redone, old posters removed.");

        ViewGroup photos = pickPhoto(add);
        // Two children: the picked photo plus the add tile.
        assertEquals(2, photos.getChildCount());

        add.findViewById(R.id.rect_save).performClick();
        TestApp.waitForHttp();
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        List<Store.Reply> created = repliesWithNote("Window redone, old posters removed.");
        assertEquals(1, created.size());
        assertEquals("r2", created.get(0).report);
        assertEquals(1, picsOf(created.get(0)));

        // The add screen's result code and intent are passed back to the list screen, which must
        // then show 2 replies.
        shadowOf(rect).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestApp.waitForHttp();
        assertEquals(2, replies.getChildCount());
        View row = null;
        // Rows are found by text because the test does not rely on their order; if no row matches,
        // row stays null and the next text() call fails.
        for (int i = 0; i < replies.getChildCount(); i++) {
            if (text(replies.getChildAt(i), R.id.reply_desc).equals("Window redone, old posters removed.")) {
                row = replies.getChildAt(i);
            }
        }
        assertEquals("待处理", text(row, R.id.reply_status));
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.reply_image_layout)).getChildCount());
    }

    /**
     * Opens the add screen straight away, with a report extra that is JSON holding only the id;
     * "r1" becomes {"id":"r1"}.
     */
    private AddRectificationActivity addFor(String reportId, String note) {
        AddRectificationActivity add = open(AddRectificationActivity.class,
                new Intent().putExtra("report", "{\"id\":\"" + reportId + "\"}"));
        ((EditText) add.findViewById(R.id.note_text)).setText(note);
        return add;
    }

    @Test
    public void aDeletedPhotoIsNotUploaded() throws Exception {
        signIn("assistant", "assistant123", "s2");
        AddRectificationActivity add = addFor("r1", "Shelves dusted.");
        ViewGroup photos = pickPhoto(add);
        // Deleting child 0 removes the picked photo and leaves only the add tile. The reply is
        // still created, but with no pictures.
        photos.getChildAt(0).findViewById(R.id.snapshot_delete_image).performClick();
        assertEquals(1, photos.getChildCount());
        add.findViewById(R.id.rect_save).performClick();
        TestApp.waitForHttp();
        // get(0) throws if no reply with this note was created.
        assertEquals(0, picsOf(repliesWithNote("Shelves dusted.").get(0)));
    }

    @Test
    public void aRectificationTheServerRefusesStaysOpen() {
        signIn("assistant", "assistant123", "s2");
        // No report r999 exists in the store, so the save is refused: a failure toast, no reply
        // stored, and the screen stays open.
        AddRectificationActivity add = addFor("r999", "Lost report.");
        add.findViewById(R.id.rect_save).performClick();
        TestApp.waitForHttp();
        assertTrue(ShadowToast.showedToast("操作失败！"));
        assertTrue(repliesWithNote("Lost report.").isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void myWorkShowsTheEmptyNoticeWhenTheUserHandlesNothing() {
        // The manager handles no reports, so the list is empty and the no-data notice shows.
        signIn("manager", "manager123", "s2");
        MyWorkActivity activity = open(MyWorkActivity.class);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.report_layout)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_no_data).getVisibility());
    }

    @Test
    public void privacyStatementLoadsTheBundledPage() throws Exception {
        // No sign-in is needed for this screen.
        PrivacyStatementActivity activity = open(PrivacyStatementActivity.class);
        WebView page = activity.findViewById(R.id.privacy_html);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open("privacy.html")) {
            // The \A delimiter makes Scanner return the whole asset as one token, which must
            // contain the asserted text.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("隐私"));
        }
    }
}
