package com.cynovio.qomo.ui.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.models.Organization;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

/** What the store-tour tests share: shops, menus, and screens opened for a result and answered. */
final class Tours {

    /** A phone's screen: the question class screen shows all the seed template's grading sets. */
    static final String PHONE = "w360dp-h780dp";

    static Organization shop(QomoApplication app, String id) {
        for (Organization shop : app.getShopOrganizationList()) {
            if (shop.id.equals(id)) {
                return shop;
            }
        }
        throw new AssertionError("no shop " + id);
    }

    /** The report filed last, and how many pictures the server holds for it. */
    static Store.Report lastReport(ServerRule server) {
        List<Store.Report> reports = server.server().store().reports();
        return reports.get(reports.size() - 1);
    }

    static int pictures(ServerRule server, Store.Report report) {
        int count = 0;
        for (Store.Pic pic : server.server().store().pics()) {
            count += report.id.equals(pic.report) ? 1 : 0;
        }
        return count;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the entry with this text in the menu dialog on top. */
    static void pickMenu(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup list = dialog.findViewById(R.id.ll_menu_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void clickRightTitle(QomoActivity activity) {
        activity.getTitleBar().getRightView().performClick();
    }

    /** Opens the screen the caller started for a result, lets pick run on it, then answers the caller. */
    static <T extends QomoActivity> T answer(Activity caller, Class<T> type, Picker<T> pick) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        T screen = open(type, started.intent);
        TestApp.waitForHttp();
        pick.on(screen);
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    interface Picker<T> {
        void on(T screen) throws Exception;
    }

    /** On the question class screen: the grade with this label, in the set with this title. */
    static void chooseGrade(LocalStoreTourQuestionClass screen, String set, String label) {
        RecyclerView categories = screen.findViewById(R.id.local_store_tour_question_class_recyclerview);
        for (int c = 0; c < categories.getChildCount(); c++) {
            RecyclerView sets = categories.getChildAt(c).findViewById(R.id.local_store_tour_question_class_layout_recyclerview);
            for (int s = 0; s < sets.getChildCount(); s++) {
                View row = sets.getChildAt(s);
                if (set.equals(text(row, R.id.local_store_tour_question_class_item_title))) {
                    RadioGroup group = row.findViewById(R.id.local_question_class_radioGroup);
                    for (int g = 0; g < group.getChildCount(); g++) {
                        if (label.equals(((RadioButton) group.getChildAt(g)).getText().toString())) {
                            group.getChildAt(g).performClick();
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no grade " + set + " / " + label);
    }

    /** On the handler screen: the user with this name. */
    static void chooseHandler(LocalStoreTourHandler screen, String username) {
        ViewGroup rows = screen.findViewById(R.id.local_handler_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (username.equals(text(rows.getChildAt(i), R.id.local_handler_item_name))) {
                rows.getChildAt(i).findViewById(R.id.local_handler_item_checkbox).performClick();
                return;
            }
        }
        throw new AssertionError("no handler " + username);
    }
}
