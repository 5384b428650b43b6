/*
 * Robolectric tests that sign in against a stub server, open the visitor list for the first shop
 * in the signed-in list, and compare each shown row with visits read straight from the server's
 * store. setUp sets the default time zone to UTC+8 before anything loads, so the activity and
 * today() agree on which day is "today". tearDown puts the zone back. Expected rows come from the
 * helpers: today filters and sorts the store's visits, assertRow checks one row against one visit,
 * and indexOf finds where the newest visit matching a filter sits in the full day. Each test
 * drives clicks, pickers, paging or Flutter routes and then waits for HTTP before it asserts.
 */
package com.cynovio.qomo.ui.activity;

import static com.cynovio.qomo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.ui.Ui;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import stubserver.Store;

/** Jobs 7 and 8: the default shop's visitors of the day, their filters and paging, and the Flutter profile. */
@RunWith(RobolectricTestRunner.class)
public class VisitorListActivityTest {

    /**
     * Stub server whose store supplies every expected value through server.server().store().
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Fixed UTC+8 offset used in three places: the device default zone, the day window in today(),
     * and the row time format. A visit near midnight would fall on different days if these
     * disagreed.
     */
    private static final ZoneOffset SHOP_ZONE = ZoneOffset.ofHours(8);
    /**
     * Read when the test object is built, before setUp changes the default, so tearDown can
     * restore the zone for later tests.
     */
    private final TimeZone mDeviceZone = TimeZone.getDefault();
    private QomoApplication mApp;
    private FlutterEngine mEngine;
    private VisitorListActivity mActivity;
    private LinearLayout mRows;

    @Before
    public void setUp() throws Exception {
        // the phone runs in the shop's time zone, so "today" is the same day for both sides
        TimeZone.setDefault(TimeZone.getTimeZone(SHOP_ZONE));
        mApp = TestApp.signIn(server, "manager", "manager123");
        mApp.setDefaultOrganizationShop(mApp.getShopOrganizationList().get(0));
        // as MainActivity does: one engine, cached for the Flutter screens
        mEngine = new FlutterEngine(mApp);
        mApp.setFlutterEngine(mEngine);
        FlutterEngineCache.getInstance().put("my_engine_id", mEngine);
        // setupActivity runs create, start and resume, which sends the first page request.
        // waitForHttp lets it finish, so mRows holds the first page.
        mActivity = Robolectric.setupActivity(VisitorListActivity.class);
        TestApp.waitForHttp();
        mRows = mActivity.findViewById(R.id.visitor_list);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mDeviceZone);
    }

    /** The server's visits of Riverside Shop (s1) today that pass filter, newest first. */
    private List<Store.Visit> today(Predicate<Store.Visit> filter) {
        // Midnight of the current UTC+8 day in epoch millis. The window is [from, from +
        // 86,400,000), exactly 24 hours, so a visit at the next midnight belongs to tomorrow.
        long from = LocalDate.now(SHOP_ZONE).atStartOfDay(SHOP_ZONE).toInstant().toEpochMilli();
        List<Store.Visit> list = new ArrayList<>();
        for (Store.Visit v : server.server().store().visits()) {
            if ("s1".equals(v.organization) && v.time >= from && v.time < from + 86400000L && filter.test(v)) {
                list.add(v);
            }
        }
        // Newest first, matching the list's order. List.sort is stable, so visits with equal times
        // keep the store's order.
        list.sort(Comparator.comparingLong((Store.Visit v) -> v.time).reversed());
        return list;
    }

    private Store.Customer customer(Store.Visit v) {
        return server.server().store().customer(v.customer);
    }

    private void assertRow(View row, Store.Visit v) {
        Store.Customer c = customer(v);
        // Row time is shown in the shop zone; for example epoch 0 must read "1970-01-01 08:00".
        String time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochMilli(v.time).atOffset(SHOP_ZONE));
        assertEquals(time, text(row, R.id.record_time_text));
        // The returning badge is GONE, not INVISIBLE, for first-time visitors.
        assertEquals(v.returning ? View.VISIBLE : View.GONE, row.findViewById(R.id.visitor_type).getVisibility());
        // A visit without a customer record shows the unnamed label and the age stored with the
        // visit. A known customer shows the name, the membership label from the app's level map,
        // and an age worked out from the birthday.
        if (c == null) {
            assertEquals(mApp.getString(R.string.visitor_unnamed), text(row, R.id.user_name_text));
            assertEquals(String.valueOf(v.age), text(row, R.id.age_text));
        } else {
            assertEquals(c.name, text(row, R.id.user_name_text));
            assertEquals(mApp.getmMembershipLevelMap().get(c.membership_level), text(row, R.id.user_type));
            // Age is the current year minus the first four characters of the birthday, so month
            // and day are ignored.
            int age = LocalDate.now().getYear() - Integer.parseInt(c.birthday.substring(0, 4));
            assertEquals(String.valueOf(age), text(row, R.id.age_text));
        }
    }

    private int indexOf(Predicate<Store.Visit> filter) {
        // Throws IndexOutOfBoundsException if no visit of the day matches the filter, so the seed
        // must hold at least one such visit.
        return today(v -> true).indexOf(today(filter).get(0));
    }

    @Test
    public void visitorsOfTheDayAreCountedFilteredAndPagedToTheEnd() throws Exception {
        List<Store.Visit> all = today(v -> true);
        // The first page has 20 rows. The day must hold more visits than that for the load-more
        // step below to add any.
        assertEquals(20, mRows.getChildCount());
        assertRow(mRows.getChildAt(0), all.get(0));
        int known = indexOf(v -> v.customer != null);
        assertRow(mRows.getChildAt(known), all.get(known));
        // Both counters are computed over the whole day, not just the loaded page.
        assertEquals(String.valueOf(all.size()), text(mActivity, R.id.current_customer_total));
        assertEquals(String.valueOf(today(v -> v.returning).size()),
                text(mActivity, R.id.current_customer_return));

        SmartRefreshLayout refresh = mActivity.findViewById(R.id.visitor_layout_refresh);
        // One load-more brings the row count up to every visit of the day, so the seeded day fits
        // in two pages.
        refresh.autoLoadMore();
        TestApp.waitForHttp();
        assertEquals(all.size(), mRows.getChildCount());
        assertRow(mRows.getChildAt(all.size() - 1), all.get(all.size() - 1));
        refresh.autoLoadMore();
        // A further load-more with nothing left only shows the no-more-data toast.
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());

        // Picking a membership level reloads the list with only GOLD customers, so anonymous
        // visits drop out.
        mActivity.findViewById(R.id.current_membership_level_layout).performClick();
        Ui.pick("Gold member");
        TestApp.waitForHttp();
        List<Store.Visit> gold = today(v -> customer(v) != null && "GOLD".equals(customer(v).membership_level));
        assertEquals(gold.size(), mRows.getChildCount());
        assertRow(mRows.getChildAt(0), gold.get(0));

        mActivity.findViewById(R.id.current_camera_layout).performClick();
        // The camera menu lists "全部" first, then the shop's cameras; "Entrance" is the camera with
        // id s1-door.
        assertEquals(Arrays.asList("全部", "Entrance", "Sales floor"), Ui.menu());
        Ui.pick("Entrance");
        TestApp.waitForHttp();
        List<Store.Visit> entrance = today(v -> v.camera.equals("s1-door"));
        assertEquals(entrance.size(), mRows.getChildCount());
        assertRow(mRows.getChildAt(0), entrance.get(0));
        assertEquals("Entrance", text(mActivity, R.id.current_camera_textView));
        // After the camera pick the level label reads "全部" again, and the entrance rows are
        // counted without the Gold filter.
        assertEquals("全部", text(mActivity, R.id.current_membership_level_textView));

        // "全部" drops the zone's cameras from the query again
        mActivity.findViewById(R.id.current_camera_layout).performClick();
        Ui.pick("全部");
        TestApp.waitForHttp();
        // Back to the unfiltered day's first page of 20.
        assertEquals(20, mRows.getChildCount());
        assertRow(mRows.getChildAt(0), all.get(0));
    }

    @Test
    public void rowsOpenTheFlutterProfileAndSimilarFacesAndAnEditReloadsTheList() throws Exception {
        List<Store.Visit> all = today(v -> true);
        int known = indexOf(v -> v.customer != null);
        Store.Visit visit = all.get(known);
        // The row picked belongs to the newest visit that has a customer, so tapping it opens that
        // customer's profile.
        mRows.getChildAt(known).findViewById(R.id.visitor_item_layout_wrap).performClick();

        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(FlutterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("transparent", intent.getStringExtra("background_mode"));
        // The route carries the organization, customer id, token and host URL. The test checks
        // that the Flutter window shows this text.
        String route = "customerDetail/?mOrganization=s1&mCustomer=" + visit.customer
                + "&mToken=" + mApp.getToken() + "&mHostUrl=" + server.baseUrl();
        FlutterActivity flutter = Robolectric.buildActivity(FlutterActivity.class, intent).setup().get();
        assertNotNull(Ui.shown(flutter.getWindow().getDecorView(), route));

        // the profile is changed on the Flutter side, which then answers isEdit=true
        customer(visit).name = "Ann Renamed";
        // With a true result the list reloads its first page. The renamed customer then appears at
        // the same index, because the visit order is unchanged.
        flutter.goBackWithResult(true);
        TestApp.waitForHttp();
        assertEquals(20, mRows.getChildCount());
        assertEquals("Ann Renamed", text(mRows.getChildAt(known), R.id.user_name_text));

        // the row's drawer (swiped open) holds the face button
        View wrap = mRows.getChildAt(known).findViewById(R.id.visitor_item_layout_wrap);
        ((SmartSwipeWrapper) wrap.getParent()).getAllConsumers().get(0).open(false);
        assertNotNull(Ui.shown(mRows.getChildAt(known), mApp.getString(R.string.visitor_relation)));
        mRows.getChildAt(known).findViewById(R.id.customer_face_relation).performClick();
        intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(FlutterActivity.class.getName(), intent.getComponent().getClassName());
        // The face screen's route is read as the last route pushed on the engine's navigation
        // channel, not from the intent.
        List<String> routes = mEngine.getNavigationChannel().getRoutes();
        assertEquals("faceSimilar/?mFaceID=" + visit.face + "&mToken=" + mApp.getToken() + "&mHostUrl=" + server.baseUrl(),
                routes.get(routes.size() - 1));

        // Tapping a visit without a customer gives a toast and starts no activity.
        int anonymous = indexOf(v -> v.customer == null);
        mRows.getChildAt(anonymous).findViewById(R.id.visitor_item_layout_wrap).performClick();
        assertEquals("暂无用户有效数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void failedRefreshAndLoadMoreEndAndAreTriedAgain() throws Exception {
        SmartRefreshLayout refresh = mActivity.findViewById(R.id.visitor_layout_refresh);
        // Load-more is run through server.offline. Once HTTP settles the list must still end with
        // every visit of the day.
        server.offline(refresh::autoLoadMore);
        refresh.autoLoadMore();
        TestApp.waitForHttp();
        assertEquals(today(v -> true).size(), mRows.getChildCount());

        // The same for refresh, which must end back at the first page of 20.
        server.offline(refresh::autoRefresh);
        refresh.autoRefresh();
        TestApp.waitForHttp();
        assertEquals(20, mRows.getChildCount());
    }

    @Test
    public void aDayWithoutVisitsShowsTheEmptyPlaceholder() throws Exception {
        mActivity.findViewById(R.id.current_date_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sixty days back in the shop zone, a day the test expects to hold no visits.
        LocalDate day = LocalDate.now(SHOP_ZONE).minusDays(60);
        ((DatePicker) dialog.findViewById(R.id.dp_date_picker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        TestApp.waitForHttp();
        // The date label matches LocalDate.toString, i.e. yyyy-MM-dd.
        assertEquals(day.toString(), text(mActivity, R.id.current_date_textView));
        assertEquals(0, mRows.getChildCount());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.list_no_data).getVisibility());
        assertEquals("0", text(mActivity, R.id.current_customer_total));
    }
}
