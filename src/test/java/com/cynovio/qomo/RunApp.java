package com.cynovio.qomo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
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
 * Not a test (surefire leaves it out): starts the app as Android does, the manifest's application
 * and then its launcher activity, with the url preference pointed at the server given by
 * -Dqomo.url, follows the activities the app starts, then prints the screen it shows and its
 * visible texts and saves target/app.png. See the README's "Run" section.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        QomoApplication app = (QomoApplication) RuntimeEnvironment.getApplication();
        app.setHttpUrl(System.getProperty("qomo.url", "http://127.0.0.1:8089/api/"));
        app.initHttp();
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ServerRule.awaitHttp();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            ServerRule.awaitHttp();
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("On screen: " + activity.getClass().getName());
        show(activity.getWindow().getDecorView(), canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over it:");
            show(dialog.getWindow().getDecorView(), canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/app.png");
    }

    private static void show(View root, Canvas canvas) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(canvas);
        print(root);
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
