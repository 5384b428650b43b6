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

/** Drives the app as a user would: from the launcher, screen to screen, through the views. */
public final class Screens {

    /** The manifest's application with its url preference pointed at the server. */
    public static QomoApplication app(ServerRule server) {
        QomoApplication app = (QomoApplication) RuntimeEnvironment.getApplication();
        app.setHttpUrl(server.baseUrl());
        app.initHttp();
        return app;
    }

    /** Launches the app as Android does, consent given and this token stored. */
    public static LauncherActivity launch(ServerRule server, String token) throws Exception {
        QomoApplication app = app(server);
        app.setPrivacyStatus(true);
        app.setToken(token);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ServerRule.awaitHttp();
        return launcher;
    }

    /** The main screen the launcher opens for a stored session of the user. */
    public static MainActivity main(ServerRule server, String user, String password) throws Exception {
        return next(launch(server, server.login(user, password)), MainActivity.class);
    }

    /** Checks that the screen started this activity and brings it up from the intent sent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ServerRule.awaitHttp();
        return activity;
    }

    /** The activity the screen started last, e.g. ".ui.activity.MainActivity", or null. */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the one view showing this text, e.g. a dialog's button. */
    public static void clickText(View root, String text) {
        List<TextView> hits = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                hits.add(view);
            }
        }
        assertEquals(text, 1, hits.size());
        hits.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <V> List<V> views(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the view with this id under root, e.g. in a list row. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
