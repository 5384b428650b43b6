/*
 * Tests of the main screen, each starting from a signed-in MainActivity against the rule's server.
 * They tap the bottom tabs and check the pager, and compare the store counters with counts that
 * today works out from the server's own records. They tap every tile of the app tab and check
 * which screen starts, follow the Flutter tile's intent into a FlutterActivity, and page, refresh
 * and open the notification list. After taps that send requests, ServerRule.awaitHttp runs so that
 * counters and lists are read only after their callbacks.
 */
package com.cynovio.qomo.ui.activity;

import static com.cynovio.qomo.Screens.clickText;
import static com.cynovio.qomo.Screens.dialog;
import static com.cynovio.qomo.Screens.main;
import static com.cynovio.qomo.Screens.started;
import static com.cynovio.qomo.Screens.text;
import static com.cynovio.qomo.Screens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.models.OrganizationBanner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import io.flutter.embedding.android.FlutterActivity;
import stubserver.Store;

/** Jobs 5, 6, 9, 21, 22: the main screen, its store, app and notification tabs, the mixing line. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void tabsSwitchPagesAndBackTwiceLeaves() throws Exception {
        MainActivity main = main(server, "manager", "manager123");
        ViewPager pager = main.findViewById(R.id.vp_home_pager);
        int[] tabs = {R.id.home_found, R.id.home_message, R.id.home_me, R.id.menu_home};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The tabs are tapped in the order found, message, me, home, so pages 1, 2, 3 and then
            // 0 are expected.
            assertEquals((i + 1) % 4, pager.getCurrentItem());
        }
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void storeTabCountsTheFlowOfAFlowShop() throws Exception {
        MainActivity main = main(server, "river", "river123");
        assertEquals("Riverside Shop", text(main, R.id.current_org_name_text));
        // The river account's shop is a flow shop: the total counts every visit to s1 today except
        // those of staff or helper customers, and the repeat counter stays at 0.
        assertEquals(today("s1", null, false, true), text(main, R.id.customer_total_text));
        assertEquals("0", text(main, R.id.repeat_customer_total));
    }

    @Test
    public void storeTabCountsVisitsOfTheChosenShopAndZone() throws Exception {
        MainActivity main = main(server, "manager", "manager123");
        pick(main, 1, 2);  // Harbour Shop, its zone "Sales floor" (face camera s2-floor)
        assertEquals("s2", ((QomoApplication) main.getApplication()).getDefaultOrganizationShop().id);
        assertEquals("Harbour Shop", text(main, R.id.current_org_name_text));
        assertEquals("Sales floor", text(main, R.id.current_zone_name_text));
        // With a zone chosen, only visits seen by that zone's face camera count, staff included;
        // the repeat counter counts only the returning visits.
        assertEquals(today("s2", "s2-floor", false, false), text(main, R.id.customer_total_text));
        assertEquals(today("s2", "s2-floor", true, false), text(main, R.id.repeat_customer_total));

        pick(main, 1, 0);  // the whole shop: "全部"
        assertEquals(View.GONE, main.findViewById(R.id.current_zone_name_text).getVisibility());
        assertEquals(today("s2", null, false, false), text(main, R.id.customer_total_text));
        assertEquals(today("s2", null, true, false), text(main, R.id.repeat_customer_total));

        main.findViewById(R.id.view_detail_btn).performClick();
        assertEquals(".ui.activity.VisitorListActivity", started(main));
    }

    @Test
    public void appTabTilesOpenTheirScreensUnderTheShopsBanner() throws Exception {
        MainActivity main = main(server, "manager", "manager123");
        main.findViewById(R.id.home_found).performClick();
        String[] screens = {"OrganizationChoiceActivity", "app.LocalStoreTourActivity",
                "app.RemoteStoreTourListActivity", "app.QueryStoreTourListActivity", "app.CustomerStatisticsActivity",
                "app.HeatMapActivity", "app.OperationAnalysisActivity", "app.CustomerStayTimeActivity",
                "OrganizationChoiceActivity"};
        // n walks through screens across the three rows; the bound stops after nine taps, and the
        // final check fails if the rows hold fewer tiles.
        int n = 0;
        for (int row : new int[]{R.id.table_row_xd, R.id.table_row_fx, R.id.table_row_fx2}) {
            ViewGroup tiles = main.findViewById(row);
            for (int i = 0; i < tiles.getChildCount() && n < screens.length; i++) {
                tiles.getChildAt(i).performClick();
                assertEquals(".ui.activity." + screens[n++], started(main));
            }
        }
        assertEquals(screens.length, n);
        Banner banner = main.findViewById(R.id.banner);
        assertEquals(3, banner.getRealCount());
        // Index 2 is the shop's third banner; the check reads the adapter's data, not what the
        // banner shows.
        assertTrue(((OrganizationBanner) banner.getAdapter().getData(2)).path.endsWith("banner-b3.png"));
    }

    @Test
    public void bannerFallsBackToBuiltInPictures() throws Exception {
        // the assistant's shop s2 has no banners
        MainActivity main = main(server, "assistant", "assistant123");
        main.findViewById(R.id.home_found).performClick();
        Banner banner = main.findViewById(R.id.banner);
        // Without shop banners, the adapter holds two built-in drawable ids instead of banner
        // objects.
        assertEquals(2, banner.getRealCount());
        assertEquals(R.drawable.banner_bg_1, banner.getAdapter().getData(0));
        assertEquals(R.drawable.banner_sy_1, banner.getAdapter().getData(1));
    }

    @Test
    public void mixingLineTileOpensFlutterAndComesBack() throws Exception {
        MainActivity main = main(server, "manager", "manager123");
        main.findViewById(R.id.home_found).performClick();
        ((ViewGroup) main.findViewById(R.id.table_row_fx2)).getChildAt(1).performClick();
        ShadowActivity.IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        // MainActivity starts the Flutter screen for a result with request code 100, and the test
        // builds the FlutterActivity from that same intent.
        assertEquals(100, start.requestCode);
        FlutterActivity flutter = Robolectric.buildActivity(FlutterActivity.class, start.intent).setup().get();
        String token = ((QomoApplication) main.getApplication()).getToken();
        // The route is expected in the first TextView of the Flutter window, with shop s1, the
        // session token and the server's base url as query values.
        assertEquals("mixingLine/?mOrganization=s1&mToken=" + token + "&mHostUrl=" + server.baseUrl(),
                views(flutter.getWindow().getDecorView(), TextView.class).get(0).getText().toString());
        flutter.onBackPressed();
        assertTrue(flutter.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void notificationsTabListsPagesAndOpensDetail() throws Exception {
        MainActivity main = main(server, "manager", "manager123");
        main.findViewById(R.id.home_message).performClick();
        ServerRule.awaitHttp();
        ViewGroup list = main.findViewById(R.id.notification_list);
        assertEquals(3, list.getChildCount());
        assertEquals("Rectification submitted", rowText(list.getChildAt(0), R.id.notification_list_title));

        SmartRefreshLayout refresh = main.findViewById(R.id.notification_layout_refresh);
        // All three notifications fit on the first page, so loading more only shows the
        // no-more-data toast.
        refresh.autoLoadMore();
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        refresh.autoRefresh();
        ServerRule.awaitHttp();
        assertEquals(3, list.getChildCount());
        // a refresh that fails on the network ends, so the next one reloads the list
        server.offline(refresh::autoRefresh);
        // offline returns only after the failed request has finished, so this refresh is a new one
        // and must load the list again.
        refresh.autoRefresh();
        ServerRule.awaitHttp();
        assertEquals(3, list.getChildCount());

        ((ViewGroup) list.getChildAt(2)).getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("Welcome to the demo", detail.getStringExtra("title"));
        assertEquals("Three shops of the East Area are connected.", detail.getStringExtra("cont"));
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks a shop and one of its zones (0 = "全部") in the store tab's picker. */
    private static void pick(MainActivity main, int shop, int zone) throws Exception {
        main.findViewById(R.id.layout_current_org).performClick();
        List<ListView> lists = views(dialog(), ListView.class);
        int[] rows = {shop, zone};
        for (int i = 0; i < 2; i++) {
            // Each list gets a click on row rows[i], using a view that its adapter builds for that
            // row and the row index as the id; the shop list is clicked first.
            lists.get(i).performItemClick(lists.get(i).getAdapter().getView(rows[i], null, lists.get(i)), rows[i], rows[i]);
        }
        clickText(dialog(), "确定");
        // The wait lets any request started by confirming finish before the counters are read.
        ServerRule.awaitHttp();
    }

    /** Today's visits (device day) of the shop in the server's records, as the counters should show them. */
    private String today(String shop, String camera, boolean returning, boolean withoutStaff) {
        // The day runs from local midnight to 86,399,000 ms later with both ends included, so a
        // visit at 23:59:59.000 counts and one at 23:59:59.500 does not.
        ZoneId zone = ZoneId.systemDefault();
        long from = LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli();
        Store store = server.server().store();
        int n = 0;
        for (Store.Visit v : store.visits()) {
            Store.Customer c = store.customer(v.customer);
            // A visit whose customer is missing from the store is never treated as staff, so it
            // counts even when withoutStaff is true.
            boolean staff = c != null && ("STAFF".equals(c.membership_level) || "HELPER".equals(c.membership_level));
            // For example, shop s2 with camera s2-floor and returning true counts only today's
            // returning visits to s2 seen through s2-floor; a null camera accepts any camera.
            if (v.organization.equals(shop) && v.time >= from && v.time <= from + 86399000L
                    && (camera == null || camera.equals(v.camera)) && (!returning || v.returning) && !(withoutStaff && staff)) {
                n++;
            }
        }
        return String.valueOf(n);
    }
}
