package com.cynovio.qomo.ui.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.ui.Ui;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.Store;

/** What the store-tour tests share: shops, the reports filed, and screens opened for a result and answered. */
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
        View title = Ui.shown(screen.getWindow().getDecorView(), set);
        Ui.shown((View) title.getParent(), label).performClick();
    }

    /** On the handler screen: the user with this name. */
    static void chooseHandler(LocalStoreTourHandler screen, String username) {
        View name = Ui.shown(screen.getWindow().getDecorView(), username);
        ((View) name.getParent()).findViewById(R.id.local_handler_item_checkbox).performClick();
    }
}
