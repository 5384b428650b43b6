/*
 * Launches the app under Robolectric against a server url and follows the chain of started
 * activities until one starts nothing. It then renders the last screen, and any open dialog, into
 * a 480x800 bitmap and prints its texts. run drives the flow and waits for HTTP after each
 * activity is set up. show lays out a view tree at that fixed size, draws it and lists the shown
 * texts.
 */
package com.cynovio.qomo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.ui.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Not a test (surefire leaves it out; README "Run"): does the host's part only. Android creates the
 * manifest's application and starts its launcher activity, here with the url preference pointed at
 * -Dqomo.url, and brings up each activity the app starts; then the screen shown is printed with its
 * visible texts and saved to target/app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        QomoApplication app = (QomoApplication) RuntimeEnvironment.getApplication();
        // The url is set before initHttp, the same order Screens.app uses; without the property,
        // the local default is used.
        app.setHttpUrl(System.getProperty("qomo.url", "http://127.0.0.1:8089/api/"));
        app.initHttp();
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ServerRule.awaitHttp();
        // Each pass takes one intent started by the current activity, so only one started activity
        // per screen is followed.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ServerRule.awaitHttp();
        }
        // One bitmap serves both draws, so in the saved image the dialog is painted over the
        // activity.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        System.out.println("On screen: " + activity.getClass().getName());
        show(activity.getWindow().getDecorView(), bitmap);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed, so only one that is still showing is drawn and
        // printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over it:");
            show(dialog.getWindow().getDecorView(), bitmap);
        }
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/app.png");
    }

    private static void show(View root, Bitmap bitmap) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Laying out at the same fixed size as the bitmap makes the drawing fill it exactly.
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        for (TextView view : Screens.views(root, TextView.class)) {
            // Hidden views and empty texts are left out, and views are printed in depth-first
            // order starting from the root.
            if (view.isShown() && view.getText().length() > 0) {
                System.out.println("  " + view.getText());
            }
        }
    }
}
