/*
 * Opens each statistics screen under Robolectric, signed in as a single-shop user whose first
 * shop, s1, becomes the default. It checks the charts, heat maps and tables against counts rebuilt
 * from the server's own store. visits, tracks, sale and stays recount the seeded data for a day
 * range, camera or zone. sum, labels, last and rows read back what the screen drew. select,
 * pickDate, pickFromPopup and pickZone change a filter and then wait for HTTP, and waitForHeatMap
 * waits for the loading dialog to close. The default time zone is set to Shanghai before each test
 * and restored after it, so both sides count the same days.
 */
package com.cynovio.qomo.ui.activity.app;

import static com.cynovio.qomo.Screens.clickText;
import static com.cynovio.qomo.Screens.text;
import static com.cynovio.qomo.Screens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.ui.fragment.ShopRankFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;

import ca.hss.heatmaplib.HeatMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import stubserver.Store;

/** Jobs 16-20: the statistics screens against the stand-in server's seeded visits, tracks and sales. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Both day() and mToday use this zone, and signIn also makes it the JVM default.
     */
    private static final ZoneId SHANGHAI = ZoneId.of("Asia/Shanghai");

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Captured when the test instance is built, before signIn changes the default, so that
     * restoreZone can put the original zone back.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    private QomoApplication mApp;
    /**
     * Today as counted at +08:00; every day, week and month range below is built from it.
     */
    private final LocalDate mToday = LocalDate.now(SHANGHAI);

    @Before
    public void signIn() throws Exception {
        // the server counts days at +08:00, as the app's users do
        TimeZone.setDefault(TimeZone.getTimeZone(SHANGHAI));
        mApp = TestApp.signIn(server, "river", "river123");
        // The first shop becomes the default. The tests compare the screens with recounts for s1,
        // so they rely on this shop being s1.
        mApp.setDefaultOrganizationShop(mApp.getShopOrganizationList().get(0));
    }

    @After
    public void restoreZone() {
        // Puts the JVM's own zone back, so later tests do not run at +08:00.
        TimeZone.setDefault(mZone);
    }

    /**
     * Builds the screen with an explicit intent, runs it through setup, and waits for its first
     * requests before returning it.
     */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen, new Intent(mApp, screen)).setup().get();
        TestApp.waitForHttp();
        return activity;
    }

    /**
     * Converts epoch millis to a Shanghai calendar day. For example, 16:30 UTC falls on the next
     * day there, since 16:30 plus 8 h is 00:30.
     */
    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(SHANGHAI).toLocalDate();
    }

    /** Visits of shop s1 between two days (camera null = all), staff left out, as the server counts them. */
    private List<Store.Visit> visits(LocalDate from, LocalDate to, String camera) {
        Store store = server.server().store();
        List<Store.Visit> list = new ArrayList<>();
        for (Store.Visit v : store.visits()) {
            Store.Customer c = store.customer(v.customer);
            // Both ends are inclusive: a visit is kept unless its day is before from or after to.
            // A visit with an unknown customer (null) still counts; only a known customer with
            // STAFF membership drops one.
            if (v.organization.equals("s1") && !day(v.time).isBefore(from) && !day(v.time).isAfter(to)
                    && (camera == null || camera.equals(v.camera)) && (c == null || !c.membership_level.equals("STAFF"))) {
                list.add(v);
            }
        }
        return list;
    }

    /** Tracks of shop s1 in an area between two days (camera null = all). */
    private int tracks(String camera, String area, LocalDate from, LocalDate to) {
        int count = 0;
        for (Store.Track t : server.server().store().tracks()) {
            // Counts each matching track once, with inclusive day bounds like visits. Unlike
            // stays, repeated tracks of one person are not merged.
            if (t.organization.equals("s1") && t.area.equals(area) && (camera == null || camera.equals(t.camera))
                    && !day(t.time).isBefore(from) && !day(t.time).isAfter(to)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sales are matched on the date's ISO text (yyyy-MM-dd from LocalDate.toString). A day with no
     * sale fails the test with that date as the message.
     */
    private Store.Sale sale(LocalDate date) {
        for (Store.Sale sale : server.server().store().sales()) {
            if (sale.organization.equals("s1") && sale.date.equals(date.toString())) {
                return sale;
            }
        }
        throw new AssertionError(date);
    }

    /**
     * Adds the y of every entry in every data set. A pie of counts therefore gives its total, and
     * a line chart gives the sum over all its points and curves.
     */
    private static float sum(Chart<?> chart) {
        float sum = 0;
        for (DataSet<?> set : chart.getData().getDataSets()) {
            for (Entry e : set.getValues()) {
                sum += e.getY();
            }
        }
        return sum;
    }

    private static List<String> labels(Chart<?> chart) {
        List<String> labels = new ArrayList<>();
        for (DataSet<?> set : chart.getData().getDataSets()) {
            // A pie's labels sit on its entries, so for a set whose first entry is a PieEntry each
            // entry's label is taken. Any other set, or an empty one, contributes just its own
            // label, such as one curve per gender.
            if (set.getEntryCount() > 0 && set.getEntryForIndex(0) instanceof PieEntry) {
                for (Entry e : set.getValues()) {
                    labels.add(((PieEntry) e).getLabel());
                }
            } else {
                labels.add(set.getLabel());
            }
        }
        return labels;
    }

    /**
     * Returns the y of the last entry of the first data set. In the week and month charts this is
     * the latest day drawn.
     */
    private static float last(Chart<?> chart) {
        DataSet<?> set = chart.getData().getDataSetByIndex(0);
        return set.getEntryForIndex(set.getEntryCount() - 1).getY();
    }

    /** The texts of a table's or list's rows, cells joined by spaces. */
    private static List<String> rows(ViewGroup table) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            // The TextViews under a row are joined in the order views returns them, with one space
            // between. For example, rank, name and count give "1 Riverside Shop 12".
            for (TextView cell : views(table.getChildAt(i), TextView.class)) {
                row.append(row.length() == 0 ? "" : " ").append(cell.getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** The heat map is drawn on a worker thread behind the loading dialog. */
    private static void waitForHeatMap() throws Exception {
        // Uses the latest dialog, so the screen must already have shown its loading dialog, or
        // there is no dialog to check.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String hottest(HeatMap heat) {
        // Needs at least one data point. Only a strictly larger value replaces top, so among equal
        // highest values the first one is kept; the result reads "x,y".
        HeatMap.DataPoint top = heat.getDataPoints().get(0);
        for (HeatMap.DataPoint p : heat.getDataPoints()) {
            top = p.value > top.value ? p : top;
        }
        return top.x + "," + top.y;
    }

    private static void select(TabLayout tabs, int index) throws Exception {
        // Taps the tab's own view, as a user would, and then waits for the data that tab requests.
        tabs.getTabAt(index).view.performClick();
        TestApp.waitForHttp();
    }

    /** Runs the main looper until check holds (work done on other threads posts back to it). */
    private static void waitUntil(java.util.function.BooleanSupplier check) throws Exception {
        // Gives up after 10 s. Each round idles the main looper so callbacks posted from worker
        // threads run, then sleeps 10 ms so those threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!check.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the date dialog with a tap on view and confirms day. */
    private static void pickDate(View view, LocalDate day) throws Exception {
        view.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_date_picker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        TestApp.waitForHttp();
    }

    /** Opens the list popup with a tap on view and taps item. */
    private static void pickFromPopup(View view, String item) throws Exception {
        view.performClick();
        // The popup is the application's latest popup window; the item is tapped by its text.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(popup.getContentView(), item);
        TestApp.waitForHttp();
    }

    /** In the open shop/zone picker: the zone named (of the first shop), then 确定. */
    private static void pickZone(String zone) throws Exception {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The zones are in the dialog's second ListView, which holds the zones of the first shop.
        ListView zones = views(picker, ListView.class).get(1);
        for (int i = 0; i < zones.getCount(); i++) {
            if (zone.equals(zones.getItemAtPosition(i))) {
                // Every position whose item equals the zone is clicked. With null as the view,
                // only the position and id reach the item listener.
                zones.performItemClick(null, i, i);
            }
        }
        // Confirms the shop and zone choice with the button labelled 确定.
        clickText(picker, "确定");
        TestApp.waitForHttp();
    }

    @Test
    public void customerStatisticsForDayWeekMonthAndZone() throws Exception {
        CustomerStatisticsActivity screen = open(CustomerStatisticsActivity.class);
        Chart<?> gender = screen.findViewById(R.id.chart_gender);
        Chart<?> membership = screen.findViewById(R.id.chart_membership);
        BarChart ages = screen.findViewById(R.id.age_group_bar_char);
        LineChart bottom = screen.findViewById(R.id.line_chart_tab);
        TabLayout range = screen.findViewById(R.id.tl_home_tab);
        TabLayout kind = screen.findViewById(R.id.tl_tj_tab);

        // the day: every non-staff visit once in each chart, hour by hour below
        int day = visits(mToday, mToday, null).size();
        assertEquals(day, sum(gender), 0);
        assertTrue(labels(gender).contains("男") && labels(gender).contains("女"));
        assertEquals(day, sum(membership), 0);
        assertTrue(labels(membership).contains("Gold member") && labels(membership).contains("普客"));
        // Six age groups are shown. The axis labels decades, so the value 50 is labelled 50~59.
        assertEquals(6, ages.getData().getEntryCount());
        assertEquals("50~59", ages.getXAxis().getLabel(50));
        // The age bars are only bounded by the day's total rather than equal to it, unlike gender
        // and membership.
        assertTrue(sum(ages) > 0 && sum(ages) <= day);
        // Twenty-four hourly points, whose sum must again equal the day's visits.
        assertEquals(24, bottom.getData().getEntryCount());
        assertEquals(day, sum(bottom), 0);

        // the week and the month: a point per day
        LocalDate monday = mToday.with(DayOfWeek.MONDAY);
        // Range tab 1 is the week from Monday to Sunday, always seven daily points. Tab 2 is the
        // month, one point per day of its length, e.g. 30 points for a 30-day month.
        select(range, 1);
        assertEquals(visits(monday, monday.plusDays(6), null).size(), sum(gender), 0);
        assertEquals(7, bottom.getData().getEntryCount());
        assertEquals(sum(gender), sum(bottom), 0);
        select(range, 2);
        int month = visits(mToday.withDayOfMonth(1), mToday.withDayOfMonth(mToday.lengthOfMonth()), null).size();
        assertEquals(month, sum(membership), 0);
        assertEquals(mToday.lengthOfMonth(), bottom.getData().getEntryCount());
        assertEquals(month, sum(bottom), 0);

        // the other bottom charts of the day: curves per age group, per gender, genders over age groups
        select(range, 0);
        select(kind, 1);
        assertTrue(labels(bottom).contains("10~19岁"));
        select(kind, 2);
        assertTrue(labels(bottom).contains("男") && labels(bottom).contains("女"));
        select(kind, 3);
        assertTrue(labels(bottom).contains("男"));
        assertEquals("20~29", bottom.getXAxis().getLabel(2));

        // a zone: only its face camera (the door) counts
        screen.findViewById(R.id.select_camera_layout).performClick();
        pickZone("Entrance");
        assertEquals("Entrance", text(screen, R.id.select_camera_text));
        // The Entrance zone counts only visits from camera s1-door. That count must be above zero
        // and below the day's total, so the filter visibly changes the charts.
        int door = visits(mToday, mToday, "s1-door").size();
        assertTrue(door > 0 && door < day);
        assertEquals(door, sum(gender), 0);
        assertEquals(door, sum(membership), 0);
    }

    @Test
    public void heatMapByCameraAndZoneOverADateRange() throws Exception {
        HeatMapActivity screen = open(HeatMapActivity.class);
        HeatMap heat = screen.findViewById(R.id.heatmap);
        waitForHeatMap();
        // the shop's first tracking camera, today: its floor picture, heat points and areas
        assertEquals("s1-entry", text(screen, R.id.current_heat_map_textview));
        // The floor picture loads on its own, so the test waits until the image view has a
        // drawable.
        waitUntil(() -> ((ImageView) screen.findViewById(R.id.heatmap_dt)).getDrawable() != null);
        assertTrue(heat.getDataPoints().size() > 0);
        for (HeatMap.DataPoint point : heat.getDataPoints()) {
            assertTrue(point.value >= 5);
        }
        // The gamut shows 230 as its maximum and 115, half of that, as its middle.
        assertEquals("230", text(screen, R.id.heatmap_gamut_max));
        assertEquals("115", text(screen, R.id.heatmap_gamut_middle));
        ViewGroup table = screen.findViewById(R.id.table_body_heatmap_body);
        // Two rows, one per area of this camera. Each row starts with the area name and its track
        // count for today.
        assertEquals(2, table.getChildCount());
        assertTrue(rows(table).get(0).startsWith("Entrance " + tracks("s1-entry", "Entrance", mToday, mToday) + " "));

        // a week up to today
        LocalDate begin = mToday.minusDays(6);
        // Moving the begin date back six days gives a seven-day range ending today. The second
        // row's count must cover that whole range.
        pickDate(screen.findViewById(R.id.select_begin_date_layout), begin);
        waitForHeatMap();
        table = screen.findViewById(R.id.table_body_heatmap_body);
        assertTrue(rows(table).get(1).startsWith("Promotion " + tracks("s1-entry", "Promotion", begin, mToday) + " "));

        // by zone: the first zone with a tracking camera; the table covers the whole shop
        pickFromPopup(screen.findViewById(R.id.current_heat_map_location), screen.getString(R.string.app_statistics_heatmap_radio2));
        waitForHeatMap();
        assertEquals("Entrance", text(screen, R.id.current_heat_map_textview));
        assertTrue(heat.getDataPoints().size() > 0);
        table = screen.findViewById(R.id.table_body_heatmap_body);
        // In zone mode there are five rows, counted over all cameras (camera null); for example,
        // the fourth row is Shelf A.
        assertEquals(5, table.getChildCount());
        assertTrue(rows(table).get(3).startsWith("Shelf A " + tracks(null, "Shelf A", begin, mToday) + " "));

        // an end before the begin
        pickDate(screen.findViewById(R.id.select_end_date_layout), begin.minusDays(1));
        // An end date before the begin date is refused with a toast.
        assertEquals(screen.getString(R.string.heatmap_select_time_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heatMapDateChangeWhenNoCameraLoaded() throws Exception {
        // With the server stopped, no camera ever loads. Changing the date must still leave the
        // no-equipment text showing.
        server.server().stop();
        HeatMapActivity screen = open(HeatMapActivity.class);
        pickDate(screen.findViewById(R.id.select_begin_date_layout), mToday.minusDays(1));
        assertEquals(screen.getString(R.string.app_statistics_heatmap_no_equipment), text(screen, R.id.current_heat_map_textview));
    }

    @Test
    public void wholeHeatMapByZone() throws Exception {
        HeatWholeActivity screen = open(HeatWholeActivity.class);
        HeatMap heat = screen.findViewById(R.id.heatmap);
        waitForHeatMap();
        String first = text(screen, R.id.current_heat_map_textview);
        // Either zone may be shown first. The test switches to the other one and expects the
        // hottest point to move, so the two zones' maps must differ.
        assertTrue(first.equals("Entrance") || first.equals("Sales floor"));
        String spot = hottest(heat);

        String other = first.equals("Entrance") ? "Sales floor" : "Entrance";
        pickFromPopup(screen.findViewById(R.id.current_heat_map_textview), other);
        waitForHeatMap();
        assertEquals(other, text(screen, R.id.current_heat_map_textview));
        assertTrue(!hottest(heat).equals(spot));
    }

    @Test
    public void operationAnalysisWeekAndMonthByMetricAndAnotherDate() throws Exception {
        OperationAnalysisActivity screen = open(OperationAnalysisActivity.class);
        LocalDate monday = mToday.with(DayOfWeek.MONDAY);
        LocalDate first = mToday.withDayOfMonth(1);
        // The week runs from Monday to Sunday and the month from its first to its last day, both
        // shown as ISO dates.
        assertEquals("周：" + monday + " ~ " + monday.plusDays(6), text(screen, R.id.week_text));
        assertEquals("月：" + first + " ~ " + mToday.withDayOfMonth(mToday.lengthOfMonth()), text(screen, R.id.month_text));

        // a point per day with sales; price per order first, then conversion rate and sales
        LineChart week = screen.findViewById(R.id.line_chart_week);
        LineChart month = screen.findViewById(R.id.line_chart_month);
        Store.Sale today = sale(mToday);
        // Points exist only up to today: from Monday to today there are the days between plus one,
        // e.g. 3 on a Wednesday.
        assertEquals(monday.until(mToday).getDays() + 1, week.getData().getEntryCount());
        assertEquals(first.until(mToday).getDays() + 1, month.getData().getEntryCount());
        assertEquals(String.format("%02d", monday.getDayOfMonth()), week.getXAxis().getLabel(0));
        // The default metric is price per order, amount divided by orders. The conversion rate is
        // orders divided by visitors as a double, and sales is the amount itself.
        assertEquals(today.amount / today.orders, last(week), 0.01);
        screen.findViewById(R.id.conversion_rate_layout).performClick();
        assertEquals((double) today.orders / today.visitors, last(month), 0.0001);
        screen.findViewById(R.id.sales_analysis_layout).performClick();
        assertEquals(today.amount, last(week), 0.01);
        assertEquals(today.amount, last(month), 0.01);

        // another date: its whole week
        LocalDate other = mToday.minusDays(21);
        LocalDate otherMonday = other.with(DayOfWeek.MONDAY);
        pickDate(screen.findViewById(R.id.op_datetime_pick_area), other);
        assertEquals(other.toString(), text(screen, R.id.op_datetime_text));
        assertEquals("周：" + otherMonday + " ~ " + otherMonday.plusDays(6), text(screen, R.id.week_text));
        week = screen.findViewById(R.id.line_chart_week);
        // A past week is complete, so all seven days have a point and the last point is its
        // Sunday.
        assertEquals(7, week.getData().getEntryCount());
        Store.Sale sunday = sale(otherMonday.plusDays(6));
        assertEquals(sunday.amount / sunday.orders, last(week), 0.01);
    }

    @Test
    public void stayTimeBarsForARangeAndZone() throws Exception {
        CustomerStayTimeActivity screen = open(CustomerStayTimeActivity.class);
        BarChart bars = screen.findViewById(R.id.stay_time_bar);
        LocalDate begin = mToday.minusDays(6);
        pickDate(screen.findViewById(R.id.stay_select_begin_date_layout), begin);
        // A seven-day range drawn as five duration bars, from 5分钟 up to >60分钟.
        assertEquals(5, bars.getData().getEntryCount());
        assertEquals("5分钟", bars.getXAxis().getLabel(0));
        assertEquals(">60分钟", bars.getXAxis().getLabel(4));
        // one stay per person and day
        assertEquals(stays(visits(begin, mToday, null)), sum(bars), 0);

        screen.findViewById(R.id.stay_select_zone).performClick();
        pickZone("Entrance");
        assertEquals("Entrance", text(screen, R.id.stay_select_zone_name));
        // The zone limits the stays to the visits seen by the door camera.
        assertEquals(stays(visits(begin, mToday, "s1-door")), sum(bars), 0);
    }

    /**
     * A stay is a face on a day, so the set key joins face and day. Two visits by one face on one
     * day count once; the same face on two days counts twice.
     */
    private static int stays(List<Store.Visit> visits) {
        Set<String> stays = new HashSet<>();
        for (Store.Visit v : visits) {
            stays.add(v.face + day(v.time));
        }
        return stays.size();
    }

    /**
     * The ranking screen takes its organization as JSON in the Organization extra. An area id
     * gives a ranking over that area's shops.
     */
    private StoreCustomerRankingActivity ranking(Organization organization) throws Exception {
        Intent intent = new Intent(mApp, StoreCustomerRankingActivity.class)
                .putExtra("Organization", JSON.toJSONString(organization));
        StoreCustomerRankingActivity screen = Robolectric.buildActivity(StoreCustomerRankingActivity.class, intent).setup().get();
        TestApp.waitForHttp();
        return screen;
    }

    @Test
    public void storeRankingByWeekAndMonth() throws Exception {
        // a single-shop user: the default shop
        StoreCustomerRankingActivity screen = ranking(mApp.getDefaultOrganizationShop());
        // The title shows the shop name cut to four characters, followed by "...".
        assertEquals("Rive...", screen.getTitleBar().getRightView().getText().toString());
        LocalDate monday = mToday.with(DayOfWeek.MONDAY);
        ViewGroup list = screen.findViewById(R.id.rank_list_layout);
        // A single row, rank 1, with the week's visit count. The month tab replaces it with the
        // month's count.
        assertEquals(Arrays.asList("1 Riverside Shop " + visits(monday, monday.plusDays(6), null).size()), rows(list));
        screen.findViewById(R.id.rank_month_layout).performClick();
        int month = visits(mToday.withDayOfMonth(1), mToday.withDayOfMonth(mToday.lengthOfMonth()), null).size();
        assertEquals(Arrays.asList("1 Riverside Shop " + month), rows(list));

        // an area, as the organization chooser passes it: its shops, largest first
        screen = ranking(JSON.parseObject("{\"id\":\"a1\",\"name\":\"East Area\"}", Organization.class));
        screen.findViewById(R.id.rank_month_layout).performClick();
        List<String> rows = rows((ViewGroup) screen.findViewById(R.id.rank_list_layout));
        assertEquals(3, rows.size());
        // Ranks must run 1, 2, 3 in order, and the last cell, the count, must never rise from one
        // row to the next.
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < rows.size(); i++) {
            String[] cells = rows.get(i).split(" ");
            assertEquals(String.valueOf(i + 1), cells[0]);
            int value = Integer.parseInt(cells[cells.length - 1]);
            assertTrue(value <= previous);
            previous = value;
        }
        assertTrue(rows.toString().contains("Harbour Shop") && rows.toString().contains("Parkview Shop"));
    }

    @Test
    public void storeRankingMonthTappedEarlyAndRankingsOfTwoShops() throws Exception {
        Organization shop = mApp.getDefaultOrganizationShop();
        Intent intent = new Intent(mApp, StoreCustomerRankingActivity.class).putExtra("Organization", JSON.toJSONString(shop));
        // Only create and start are run, so the screen has not resumed when the month tab is
        // tapped. The month's ranking must still be what shows once the answers arrive.
        StoreCustomerRankingActivity screen = Robolectric.buildActivity(StoreCustomerRankingActivity.class, intent).create().start().get();
        // the month tab, before the answers: the month's ranking when they come
        screen.findViewById(R.id.rank_month_layout).performClick();
        TestApp.waitForHttp();
        int month = visits(mToday.withDayOfMonth(1), mToday.withDayOfMonth(mToday.lengthOfMonth()), null).size();
        assertEquals(Arrays.asList("1 Riverside Shop " + month), rows((ViewGroup) screen.findViewById(R.id.rank_list_layout)));

        // a ranking made before another one keeps its own shop
        ShopRankFragment own = ShopRankFragment.newInstance(mToday.toString(), shop);
        // A second fragment is built for the area right after the first. The first must still show
        // its single shop, as one row, once it is committed.
        ShopRankFragment.newInstance(mToday.toString(), JSON.parseObject("{\"id\":\"a1\",\"name\":\"East Area\"}", Organization.class));
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.operation_analysis_frame, own).commitNow();
        TestApp.waitForHttp();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.rank_list_layout)).getChildCount());
    }
}
