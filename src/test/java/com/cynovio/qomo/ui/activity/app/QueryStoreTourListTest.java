/*
 * Robolectric tests for the report query of shop s2. They cover the this-week, last-week,
 * this-month and last-month tabs and a custom date range, checking the header, average score,
 * counts and table rows. Expected values come from reports(), which picks the store's s2 reports
 * created within an inclusive day range, bucketed by day in the system default zone. rows() and
 * cell() read the shown table as text, skipping its header row. assertShows compares the figures
 * for one range.
 */
package com.cynovio.qomo.ui.activity.app;

import static com.cynovio.qomo.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoApplication;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Job 15: the shop's reports of a week, a month or a chosen range, with their figures and tables. */
@RunWith(RobolectricTestRunner.class)
public class QueryStoreTourListTest {

    @Rule
    public ServerRule server = new ServerRule();

    private QueryStoreTourListActivity mQuery;
    private View mRoot;

    @Before
    public void openQuery() throws Exception {
        QomoApplication app = TestApp.signIn(server, "manager", "manager123");
        app.setDefaultOrganizationShop(Tours.shop(app, "s2"));
        mQuery = Robolectric.buildActivity(QueryStoreTourListActivity.class,
                new Intent(app, QueryStoreTourListActivity.class)).setup().get();
        mRoot = mQuery.getWindow().getDecorView();
        TestApp.waitForHttp();
    }

    /** The reports of shop s2 the server holds from begin to end. */
    private List<Store.Report> reports(LocalDate begin, LocalDate end) {
        List<Store.Report> out = new ArrayList<>();
        for (Store.Report report : server.server().store().reports()) {
            // The creation day in the device zone; both range ends count.
            LocalDate day = Instant.ofEpochMilli(report.created).atZone(ZoneId.systemDefault()).toLocalDate();
            if (report.organization.equals("s2") && !day.isBefore(begin) && !day.isAfter(end)) {
                out.add(report);
            }
        }
        return out;
    }

    private void assertShows(LocalDate begin, LocalDate end) {
        List<Store.Report> expected = reports(begin, end);
        // The average is a float sum divided by the count. For example, 18 and 14 give "16.0", and
        // no reports give "0.0" through 0f.
        float sum = 0;
        for (Store.Report report : expected) {
            sum += report.score;
        }
        assertEquals("日期：" + begin + "至" + end, text(mRoot, R.id.textview_query_time));
        assertEquals("" + (expected.isEmpty() ? 0f : sum / expected.size()), text(mRoot, R.id.textview_avg_acore));
        // The problem count and the store count both equal the number of reports in the range.
        assertEquals("" + expected.size(), text(mRoot, R.id.textview_problem_count));
        assertEquals("" + expected.size(), text(mRoot, R.id.textview_store_count));
        assertEquals(expected.size(), rows().size());
    }

    private String cell(int row, int column) {
        return rows().get(row).split("\\|")[column];
    }

    /** The table's report rows (after its header), cells joined by "|". */
    private List<String> rows() {
        // The TableLayout sits three single-child levels deep inside linear_table.
        TableLayout table = (TableLayout) ((ViewGroup) ((ViewGroup) ((ViewGroup) mQuery.findViewById(R.id.linear_table))
                .getChildAt(0)).getChildAt(0)).getChildAt(0);
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the header row.
        for (int r = 1; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            StringBuilder cells = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c).findViewById(R.id.cell_textView)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    @Test
    public void weeksAndMonthsListTheShopsReports() throws Exception {
        LocalDate today = LocalDate.now();
        // Monday to Sunday of this week, then tab 1 for the week before, tab 2 for this month and
        // tab 3 for last month.
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertShows(monday, monday.plusDays(6));

        TabLayout tabs = mQuery.findViewById(R.id.tab_query_time);
        tabs.getTabAt(1).select();
        TestApp.waitForHttp();
        assertShows(monday.minusDays(7), monday.minusDays(1));

        tabs.getTabAt(2).select();
        TestApp.waitForHttp();
        assertShows(today.withDayOfMonth(1), today.with(TemporalAdjusters.lastDayOfMonth()));

        tabs.getTabAt(3).select();
        TestApp.waitForHttp();
        // The first day of the previous month.
        LocalDate lastMonth = today.withDayOfMonth(1).minusMonths(1);
        assertShows(lastMonth, lastMonth.with(TemporalAdjusters.lastDayOfMonth()));
    }

    private static void setDate(Dialog dialog, int id, LocalDate date) {
        // Each picker container wraps its DatePicker as the first child. The month is passed
        // zero-based.
        DatePicker picker = (DatePicker) ((ViewGroup) dialog.findViewById(id)).getChildAt(0);
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    @Test
    public void customRangeShowsTheThreeTables() throws Exception {
        LocalDate today = LocalDate.now();
        // From seven days ago to today, both included.
        LocalDate begin = today.minusDays(7);
        mQuery.findViewById(R.id.custom_time_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        setDate(dialog, R.id.begin_time_choice, begin);
        setDate(dialog, R.id.end_time_choice, today);
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        TestApp.waitForHttp();

        // the seed's reports of Harbour Shop 3 and 6 days ago
        assertShows(begin, today);
        assertEquals("16.0", text(mRoot, R.id.textview_avg_acore));
        // rows: date | week day | score, problem, or problem and handler; the older report second
        assertEquals("18", cell(1, 2));
        // The problem tab switches the third column to the problem text. The tour tab then adds
        // the handler as a fourth column.
        mQuery.findViewById(R.id.problem_linear).performClick();
        TestApp.waitForHttp();
        assertEquals("Window display still shows last season.", cell(1, 2));
        mQuery.findViewById(R.id.tour_linear).performClick();
        TestApp.waitForHttp();
        assertEquals("Sam Lin", cell(1, 3));
    }
}
