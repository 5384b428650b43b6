package com.cynovio.qomo.ui.activity;

import static com.cynovio.qomo.Screens.clickText;
import static com.cynovio.qomo.Screens.dialog;
import static com.cynovio.qomo.Screens.main;
import static com.cynovio.qomo.Screens.next;
import static com.cynovio.qomo.Screens.started;
import static com.cynovio.qomo.Screens.text;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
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
    public void storeTabCountsFlowOfRiverside() throws Exception {
        MainActivity main = main(server, "river", "river123");
        assertEquals("Riverside Shop", text(main, R.id.current_org_name_text));
        assertEquals(String.valueOf(today("s1", null, false, true)), text(main, R.id.customer_total_text));
        assertEquals("0", text(main, R.id.repeat_customer_total));
    }

    @Test
    public void storeTabCountsVisitsOfTheChosenShopAndZone() throws Exception {
        MainActivity main = main(server, "manager", "manager123");
        main.findViewById(R.id.layout_current_org).performClick();
        pick(0, 1);  // Harbour Shop
        pick(1, 2);  // its zone "Sales floor", with the face camera s2-floor
        clickText(dialog(), "确定");
        ServerRule.awaitHttp();
        QomoApplication app = (QomoApplication) main.getApplication();
        assertEquals("s2", app.getDefaultOrganizationShop().id);
        assertEquals("Harbour Shop", text(main, R.id.current_org_name_text));
        assertEquals("Sales floor", text(main, R.id.current_zone_name_text));
        assertEquals(String.valueOf(today("s2", "s2-floor", false, false)), text(main, R.id.customer_total_text));
        assertEquals(String.valueOf(today("s2", "s2-floor", true, false)), text(main, R.id.repeat_customer_total));

        // the whole shop again: "全部"
        main.findViewById(R.id.layout_current_org).performClick();
        pick(1, 0);
        clickText(dialog(), "确定");
        ServerRule.awaitHttp();
        assertEquals(View.GONE, main.findViewById(R.id.current_zone_name_text).getVisibility());
        assertEquals(String.valueOf(today("s2", null, false, false)), text(main, R.id.customer_total_text));
        assertEquals(String.valueOf(today("s2", null, true, false)), text(main, R.id.repeat_customer_total));

        main.findViewById(R.id.view_detail_btn).performClick();
        assertEquals(".ui.activity.VisitorListActivity", started(main));
    }

    @Test
    public void appTabTilesOpenTheirScreens() throws Exception {
        MainActivity main = main(server, "manager", "manager123");
        main.findViewById(R.id.home_found).performClick();
        String[] screens = {".ui.activity.OrganizationChoiceActivity", ".ui.activity.app.LocalStoreTourActivity",
                ".ui.activity.app.RemoteStoreTourListActivity", ".ui.activity.app.QueryStoreTourListActivity",
                ".ui.activity.app.CustomerStatisticsActivity", ".ui.activity.app.HeatMapActivity",
                ".ui.activity.app.OperationAnalysisActivity", ".ui.activity.app.CustomerStayTimeActivity",
                ".ui.activity.OrganizationChoiceActivity"};
        int[] rows = {R.id.table_row_xd, R.id.table_row_fx, R.id.table_row_fx2};
        int n = 0;
        for (int row : rows) {
            ViewGroup tiles = main.findViewById(row);
            for (int i = 0; i < tiles.getChildCount() && n < screens.length; i++, n++) {
                tiles.getChildAt(i).performClick();
                assertEquals(screens[n], started(main));
            }
        }
        assertEquals(9, n);
        assertEquals("远程巡店", ((TextView) ((ViewGroup) main.findViewById(R.id.table_row_xd)).getChildAt(0)
                .findViewById(R.id.item_text)).getText().toString());

        // the banner: the shop's pictures from the server
        Banner banner = main.findViewById(R.id.banner);
        assertEquals(3, banner.getRealCount());
        assertTrue(((OrganizationBanner) banner.getAdapter().getData(2)).path.endsWith("banner-b3.png"));
    }

    @Test
    public void bannerFallsBackToBuiltInPictures() throws Exception {
        Field banners = Store.class.getDeclaredField("banners");
        banners.setAccessible(true);
        ((List<?>) banners.get(server.server().store())).clear();
        MainActivity main = main(server, "manager", "manager123");
        main.findViewById(R.id.home_found).performClick();
        Banner banner = main.findViewById(R.id.banner);
        assertEquals(2, banner.getRealCount());
        assertEquals(R.drawable.banner_bg_1, banner.getAdapter().getData(0));
        assertEquals(R.drawable.banner_sy_1, banner.getAdapter().getData(1));
    }

    @Test
    public void mixingLineTileOpensFlutterAndComesBack() throws Exception {
        MainActivity main = main(server, "manager", "manager123");
        QomoApplication app = (QomoApplication) main.getApplication();
        main.findViewById(R.id.home_found).performClick();
        ViewGroup row = main.findViewById(R.id.table_row_fx2);
        row.getChildAt(1).performClick();
        ShadowActivity.IntentForResult flutterStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, flutterStart.requestCode);
        String route = "mixingLine/?mOrganization=s1&mToken=" + app.getToken() + "&mHostUrl=" + server.baseUrl();
        assertEquals(route, FlutterEngineCache.getInstance().get("my_engine_id").getNavigationChannel().getRoutes().get(0));

        FlutterActivity flutter = Robolectric.buildActivity(FlutterActivity.class, flutterStart.intent).setup().get();
        assertEquals(route, ((TextView) ((ViewGroup) flutter.findViewById(android.R.id.content)).getChildAt(0)).getText());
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
        assertEquals("Rectification submitted", ((TextView) list.getChildAt(0).findViewById(R.id.notification_list_title)).getText());

        SmartRefreshLayout refresh = main.findViewById(R.id.notification_layout_refresh);
        refresh.autoLoadMore();
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        refresh.autoRefresh();
        ServerRule.awaitHttp();
        assertEquals(3, list.getChildCount());

        ((ViewGroup) list.getChildAt(2)).getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("Welcome to the demo", detail.getStringExtra("title"));
        assertEquals("Three shops of the East Area are connected.", detail.getStringExtra("cont"));
    }

    /** Chooses a row of the picker's list (0 = shops, 1 = zones). */
    private static void pick(int list, int row) {
        List<ListView> lists = new ArrayList<>();
        lists(dialog(), lists);
        ListView view = lists.get(list);
        view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
    }

    private static void lists(View root, List<ListView> out) {
        if (root instanceof ListView) {
            out.add((ListView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lists(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    /** Today's visits (device day) of the shop the server holds, as the counters should show them. */
    private long today(String shop, String camera, boolean returning, boolean withoutStaff) {
        ZoneId zone = ZoneId.systemDefault();
        long from = LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli();
        long to = from + 86399000L;
        Store store = server.server().store();
        long n = 0;
        for (Store.Visit v : store.visits()) {
            Store.Customer c = store.customer(v.customer);
            boolean staff = c != null && ("STAFF".equals(c.membership_level) || "HELPER".equals(c.membership_level));
            if (v.organization.equals(shop) && v.time >= from && v.time <= to && (camera == null || camera.equals(v.camera))
                    && (!returning || v.returning) && !(withoutStaff && staff)) {
                n++;
            }
        }
        return n;
    }
}
