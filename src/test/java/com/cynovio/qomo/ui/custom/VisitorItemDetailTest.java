/*
 * Tests the customer profile screen VisitorItemDetail and its edit screen against the server held
 * by ServerRule. The expected month grouping is worked out from the Store's visits for customer
 * k11 by months() and compared with what the screen lays out, as read by shown(). The edit flow
 * picks new values through dialogs, saves, checks the customer record on the server, then passes
 * the edit screen's result back to the profile screen and checks its fields. Further tests cover a
 * customer with no birthday, a retried refresh, the visit grid's time text and a save the server
 * refuses.
 */
package com.cynovio.qomo.ui.custom;

import static com.cynovio.qomo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.models.Visitor;
import com.cynovio.qomo.ui.Ui;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** U2: the native customer profile: visits grouped by month, and editing the customer. */
@RunWith(RobolectricTestRunner.class)
public class VisitorItemDetailTest {

    /**
     * JUnit creates a new instance, and so a new rule, for each test method.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Month header ("yyyy年MM月") to number of visits, in the order the server lists the first count visits. */
    private Map<String, Integer> months(int count) {
        // Takes k11's visits and sorts them newest first by time. It keeps the first count of them
        // and tallies each one under its year and month at UTC+8. %02d pads the month, so month 5
        // becomes 05. The LinkedHashMap keeps the months in the order first seen, so the newest
        // month comes first; visits in months M2, M2, M1 give {M2=2, M1=1}.
        List<Store.Visit> visits = new ArrayList<>();
        for (Store.Visit v : server.server().store().visits()) {
            if ("k11".equals(v.customer)) {
                visits.add(v);
            }
        }
        visits.sort((a, b) -> Long.compare(b.time, a.time));
        Map<String, Integer> months = new LinkedHashMap<>();
        // Math.min keeps subList within range when count is larger than the number of visits;
        // Integer.MAX_VALUE takes them all.
        for (Store.Visit v : visits.subList(0, Math.min(count, visits.size()))) {
            LocalDate day = Instant.ofEpochMilli(v.time).atOffset(ZoneOffset.ofHours(8)).toLocalDate();
            months.merge(String.format("%d年%02d月", day.getYear(), day.getMonthValue()), 1, Integer::sum);
        }
        return months;
    }

    /**
     * Maps each group's month header to the number of cells in its grid, in display order; a
     * repeated header would overwrite the earlier count.
     */
    private static Map<String, Integer> shown(LinearLayout list) {
        Map<String, Integer> months = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup group = list.getChildAt(i).findViewById(R.id.visitor_item_detail_layout_grid);
            months.put(((TextView) list.getChildAt(i).findViewById(R.id.visitor_item_detail_month)).getText().toString(),
                    group.getChildCount());
        }
        return months;
    }

    @Test
    public void visitsByMonthAndTheEditedProfileIsSavedOnTheServer() throws Exception {
        QomoApplication app = TestApp.signIn(server, "manager", "manager123");
        // The first listed shop becomes the default before the profile opens.
        app.setDefaultOrganizationShop(app.getShopOrganizationList().get(0));
        Intent start = new Intent(app, VisitorItemDetail.class).putExtra("customer", "k11").putExtra("name", "Ann Lee")
                .putExtra("gender", "F").putExtra("birthday", "1990-05-02").putExtra("membership_level", "VIP")
                .putExtra("notes", "Likes new arrivals");
        VisitorItemDetail detail = Robolectric.buildActivity(VisitorItemDetail.class, start).setup().get();
        TestApp.waitForHttp();
        assertEquals("Ann Lee", text(detail, R.id.visitor_item_detail_name));
        // Gender F is shown as the asserted label, with a leading space.
        assertEquals(" 女", text(detail, R.id.visitor_item_detail_gender));
        // Age is the current year minus the birth year only, ignoring month and day.
        assertEquals(String.valueOf(LocalDate.now().getYear() - 1990), text(detail, R.id.visitor_item_detail_age));
        LinearLayout list = detail.findViewById(R.id.visitor_item_detail_list);
        // The first load shows the first 50 visits, and load-more shows all of them, with month
        // counts matching the server's ordering.
        assertEquals(months(50), shown(list));
        ((SmartRefreshLayout) detail.findViewById(R.id.visitor_item_detail_layout_refresh)).autoLoadMore();
        TestApp.waitForHttp();
        assertEquals(months(Integer.MAX_VALUE), shown(list));

        // Edit is started for a result, and its intent is reused to deliver that result back
        // below.
        detail.getTitleBar().getRightView().performClick();
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        VisitorItemDetailEdit edit = Robolectric.buildActivity(VisitorItemDetailEdit.class, intent).setup().get();
        assertEquals("Ann Lee", text(edit, R.id.visitor_item_edit_name));
        assertEquals("VIP", text(edit, R.id.visitor_item_edit_type));
        ((EditText) edit.findViewById(R.id.visitor_item_edit_name)).setText("Ann Li");
        ((EditText) edit.findViewById(R.id.visitor_item_edit_notes)).setText("Moved to Pudong");
        edit.findViewById(R.id.visitor_item_edit_gender).performClick();
        // Ui.pick chooses an entry from the open list dialog; each choice is checked against the
        // saved record: this gender as M, "Gold member" as GOLD.
        Ui.pick("男");
        edit.findViewById(R.id.visitor_item_edit_birthday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_date_picker)).updateDate(1991, 0, 15);
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        edit.findViewById(R.id.visitor_item_edit_type).performClick();
        Ui.pick("Gold member");
        edit.findViewById(R.id.visitor_item_edit_save).performClick();
        TestApp.waitForHttp();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Store.Customer saved = server.server().store().customer("k11");
        assertEquals("Ann Li", saved.name);
        assertEquals("M", saved.gender);
        assertEquals("1991-01-15", saved.birthday);
        assertEquals("GOLD", saved.membership_level);
        assertEquals("Moved to Pudong", saved.notes);

        // The edit screen finishes with result code 2. Delivering it to the profile screen must
        // refresh the name, gender, type and notes shown there.
        assertEquals(2, shadowOf(edit).getResultCode());
        shadowOf(detail).receiveResult(intent, 2, shadowOf(edit).getResultIntent());
        assertEquals("Ann Li", text(detail, R.id.visitor_item_detail_name));
        assertEquals(" 男", text(detail, R.id.visitor_item_detail_gender));
        assertEquals("Gold member", text(detail, R.id.visitor_item_detail_type));
        assertEquals("Moved to Pudong", text(detail, R.id.visitor_item_detail_notes));
    }

    @Test
    public void aCustomerWithoutBirthdayOpensAndAFailedRefreshIsTriedAgain() throws Exception {
        QomoApplication app = TestApp.signIn(server, "manager", "manager123");
        app.setDefaultOrganizationShop(app.getShopOrganizationList().get(0));
        Intent start = new Intent(app, VisitorItemDetail.class).putExtra("customer", "k11").putExtra("name", "Ann Lee")
                .putExtra("gender", "F");
        VisitorItemDetail detail = Robolectric.buildActivity(VisitorItemDetail.class, start).setup().get();
        TestApp.waitForHttp();
        // With no birthday extra the age field is empty, and the screen still opens.
        assertEquals("", text(detail, R.id.visitor_item_detail_age));

        SmartRefreshLayout refresh = detail.findViewById(R.id.visitor_item_detail_layout_refresh);
        // server.offline runs the first refresh; a second refresh must then rebuild the list to
        // the first 50 visits.
        server.offline(refresh::autoRefresh);
        refresh.autoRefresh();
        TestApp.waitForHttp();
        assertEquals(months(50), shown(detail.findViewById(R.id.visitor_item_detail_list)));
    }

    @Test
    public void visitGridShowsTheDayAndTimeOfEachVisit() {
        // A grid built directly from one visit. Its time, with fractional seconds and an offset,
        // must show as the day of the month and the time to the second.
        Visitor visit = new Visitor();
        visit.time = "2024-05-02T10:20:30.123456+08:00";
        VisitorItemDetailList grid = new VisitorItemDetailList(RuntimeEnvironment.getApplication(), 0,
                Collections.singletonList(visit));
        // The grid is measured and laid out at 800 by 800 before its text is read, as a parent
        // view would do.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
        assertEquals("02 10:20:30", text(grid, R.id.visitor_item_detail_day));
    }

    @Test
    public void aRefusedSaveKeepsTheEditScreenOpen() throws Exception {
        QomoApplication app = TestApp.signIn(server, "manager", "manager123");
        // Customer k99 is not in the store. Gender N is shown through the personal_data_genderN
        // string, and saving shows the server's error message while the screen stays open.
        Intent intent = new Intent(app, VisitorItemDetailEdit.class).putExtra("customer", "k99").putExtra("name", "Nobody")
                .putExtra("gender", "N").putExtra("birthday", "2000-01-01").putExtra("membership_level", "NONE")
                .putExtra("notes", "");
        VisitorItemDetailEdit edit = Robolectric.buildActivity(VisitorItemDetailEdit.class, intent).setup().get();
        assertEquals(app.getString(R.string.personal_data_genderN), text(edit, R.id.visitor_item_edit_gender));
        edit.findViewById(R.id.visitor_item_edit_save).performClick();
        TestApp.waitForHttp();
        assertEquals("No customer with id k99.", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
