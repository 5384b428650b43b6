package com.cynovio.qomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.ui.activity.LauncherActivity;
import com.cynovio.qomo.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Drives the app's screens as a user would: from the launcher, screen to screen, through the views. */
public final class Screens {

    /** The app (the manifest's QomoApplication) with its url preference pointed at the server. */
    public static QomoApplication app(ServerRule server) {
        QomoApplication app = (QomoApplication) RuntimeEnvironment.getApplication();
        app.setHttpUrl(server.baseUrl());
        app.initHttp();
        return app;
    }

    /** Launches the app as Android does, with consent given and a token of the account stored. */
    public static LauncherActivity launch(ServerRule server, String token) throws Exception {
        QomoApplication app = app(server);
        app.setPrivacyStatus(true);
        app.setToken(token);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ServerRule.awaitHttp();
        return launcher;
    }

    /** The main screen reached from the launcher with a stored session of the user. */
    public static MainActivity main(ServerRule server, String user, String password) throws Exception {
        return next(launch(server, server.login(user, password)), MainActivity.class);
    }

    /** Checks that the screen started the activity and brings it up from the intent it sent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ServerRule.awaitHttp();
        return activity;
    }

    /** The class the screen started last (and clears it). */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** Clicks the view showing exactly this text, e.g. a dialog button. */
    public static void clickText(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, text, views);
        assertEquals("views showing " + text, 1, views.size());
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void collect(View view, String text, List<TextView> out) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
