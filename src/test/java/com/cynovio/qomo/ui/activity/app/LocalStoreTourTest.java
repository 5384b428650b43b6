/*
 * Robolectric tests, run at the Tours.PHONE screen qualifiers, for the on-site store tour report
 * of shop s2. They cover picking a photo through ImageSelectActivity and the system content
 * chooser, editing it, choosing a question template and a handler, and saving the report to the
 * stub server. setUp signs in, makes s2 the default shop and builds the report activity. mStrip is
 * its photo strip: photos come first and the add tile is the last child. Sub-screens opened from
 * the report are driven through the Tours helpers. Other tests check the template and handler
 * pickers and their adapters directly.
 */
package com.cynovio.qomo.ui.activity.app;

import static com.cynovio.qomo.Screens.text;
import static com.cynovio.qomo.ui.activity.app.Tours.answer;
import static com.cynovio.qomo.ui.activity.app.Tours.chooseGrade;
import static com.cynovio.qomo.ui.activity.app.Tours.chooseHandler;
import static com.cynovio.qomo.ui.activity.app.Tours.clickRightTitle;
import static com.cynovio.qomo.ui.activity.app.Tours.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.models.User;
import com.cynovio.qomo.ui.Ui;
import com.cynovio.qomo.ui.activity.ImageSelectActivity;
import com.cynovio.qomo.ui.adapter.HandlerAdapter;
import com.cynovio.qomo.ui.adapter.QuestionClassAdapter;
import com.cynovio.qomo.ui.custom.CaptureImageItem;
import com.cynovio.qomo.ui.custom.photoeditor.EditImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

/** Job 14 and the pickers' checks (S2, S3, S4): an on-site report with a picked and edited photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tours.PHONE)
public class LocalStoreTourTest {

    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Holds the PNG files handed to the picker; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private QomoApplication mApp;
    private LocalStoreTourActivity mLocal;
    private LinearLayout mStrip;

    @Before
    public void openLocalTour() throws Exception {
        mApp = TestApp.signIn(server, "manager", "manager123");
        mApp.setDefaultOrganizationShop(Tours.shop(mApp, "s2"));
        mLocal = Robolectric.buildActivity(LocalStoreTourActivity.class,
                new Intent(mApp, LocalStoreTourActivity.class)).setup().get();
        mStrip = mLocal.findViewById(R.id.local_capture_list_layout);
    }

    /** Taps the add tile and answers the system picker with a picture of the phone. */
    private CaptureImageItem pickPhoto() throws Exception {
        // A 64×48 solid blue PNG written to a real file, so the picker result points at content
        // that exists.
        File file = folder.newFile();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The strip's last child is the add tile; tapping its image starts ImageSelectActivity.
        mStrip.getChildAt(mStrip.getChildCount() - 1).findViewById(R.id.snapshot_image_view).performClick();
        ImageSelectActivity picker = open(ImageSelectActivity.class, shadowOf(mLocal).getNextStartedActivity());
        // The picker in turn asks for GET_CONTENT with a result. The test answers it with the
        // file's URI, and the picker must then finish.
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(picker.isFinishing());
        // The new photo becomes the strip's first child.
        return (CaptureImageItem) mStrip.getChildAt(0);
    }

    /**
     * A single-step stroke: down, one move and up, all stamped with the same event time.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Confirms the first template with its grades untouched and picks "assistant" as the handler.
     */
    private void chooseTemplateAndHandler() throws Exception {
        mLocal.findViewById(R.id.local_question_class).performClick();
        answer(mLocal, LocalStoreTourQuestionClass.class, Tours::clickRightTitle);
        mLocal.findViewById(R.id.local_handler).performClick();
        answer(mLocal, LocalStoreTourHandler.class, screen -> {
            chooseHandler(screen, "assistant");
            clickRightTitle(screen);
        });
    }

    @Test
    public void reportWithAPickedAndEditedPhotoIsStored() throws Exception {
        CaptureImageItem photo = pickPhoto();
        String picked = photo.getImagePath();
        assertTrue(new File(picked).exists());

        photo.findViewById(R.id.snapshot_image_view).performClick();
        answer(mLocal, EditImageActivity.class, editor -> {
            // A stroke from (60,60) to (200,160) makes the editor save a new file. The item's path
            // must change, and the new file must exist.
            drag(editor.findViewById(R.id.edit_image_view), 60, 60, 200, 160);
            clickRightTitle(editor);
        });
        assertNotEquals(picked, photo.getImagePath());
        assertTrue(new File(photo.getImagePath()).exists());

        chooseTemplateAndHandler();
        assertEquals("Daily store check", text(mLocal, R.id.local_question_class));
        assertEquals("assistant", text(mLocal, R.id.local_handler));
        ((EditText) mLocal.findViewById(R.id.local_wtms_text)).setText("Faded shelf labels");
        mLocal.findViewById(R.id.local_store_save).performClick();
        TestApp.waitForHttp();

        assertEquals(mLocal.getString(R.string.common_step_commit_success), ShadowToast.getTextOfLatestToast());
        // After the save only the add tile remains, so the photo strip is cleared.
        assertEquals(1, mStrip.getChildCount());
        Store.Report report = Tours.lastReport(server);
        assertEquals("s2", report.organization);
        // The "assistant" handler is stored as user u2.
        assertEquals("u2", report.handler);
        assertEquals("Faded shelf labels", report.problem);
        // the first grade of every set: 5 + 5 + 4 + 4 + 6
        assertEquals(24, report.score);
        assertTrue(report.grades.contains("Shelves are dust free"));
        // Exactly one picture is stored with the report.
        assertEquals(1, Tours.pictures(server, report));
    }

    @Test
    public void editorBackedOutLeavesThePhoto() throws Exception {
        CaptureImageItem photo = pickPhoto();
        String picked = photo.getImagePath();
        photo.findViewById(R.id.snapshot_image_view).performClick();
        // Finishing the editor without confirming keeps the original path.
        answer(mLocal, EditImageActivity.class, Activity::finish);
        assertEquals(picked, photo.getImagePath());
    }

    @Test
    public void saveStaysDisabledWhileAFieldIsEmpty() throws Exception {
        View save = mLocal.findViewById(R.id.local_store_save);
        // Save stays disabled until the problem text, template, handler and at least one photo are
        // all set. Deleting the only photo disables it again.
        assertFalse(save.isEnabled());
        ((EditText) mLocal.findViewById(R.id.local_wtms_text)).setText("Door sign missing");
        chooseTemplateAndHandler();
        assertFalse(save.isEnabled());

        CaptureImageItem photo = pickPhoto();
        assertTrue(save.isEnabled());
        photo.findViewById(R.id.snapshot_delete_image).performClick();
        assertEquals(1, mStrip.getChildCount());
        assertFalse(save.isEnabled());
    }

    @Test
    public void savingAPickerWithNothingChosenAsksForValidData() throws Exception {
        mLocal.findViewById(R.id.local_question_class).performClick();
        // saved before the templates have come
        LocalStoreTourQuestionClass classes = Robolectric.buildActivity(LocalStoreTourQuestionClass.class,
                shadowOf(mLocal).getNextStartedActivityForResult().intent).create().get();
        classes.findViewById(R.id.local_question_class_title).performClick();
        clickRightTitle(classes);
        assertEquals("请选择有效数据！", ShadowToast.getTextOfLatestToast());
        // The refused confirm shows a toast and leaves the screen open.
        assertFalse(classes.isFinishing());

        mLocal.findViewById(R.id.local_handler).performClick();
        LocalStoreTourHandler handlers = open(LocalStoreTourHandler.class, shadowOf(mLocal).getNextStartedActivityForResult().intent);
        TestApp.waitForHttp();
        // Handlers are loaded but none is chosen, so confirm is still refused. The toast is reset
        // first so the check sees a new toast, not the earlier one.
        assertTrue(((LinearLayout) handlers.findViewById(R.id.local_handler_layout)).getChildCount() > 0);
        ShadowToast.reset();
        clickRightTitle(handlers);
        assertEquals("请选择有效数据！", ShadowToast.getTextOfLatestToast());
        assertFalse(handlers.isFinishing());
    }

    /** The question class screen opened from the report, with its templates come. */
    private LocalStoreTourQuestionClass openQuestionClass() {
        mLocal.findViewById(R.id.local_question_class).performClick();
        LocalStoreTourQuestionClass screen = open(LocalStoreTourQuestionClass.class,
                shadowOf(mLocal).getNextStartedActivityForResult().intent);
        TestApp.waitForHttp();
        return screen;
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void gradesSavedBeforeScrollingToTheLastCategory() throws Exception {
        LocalStoreTourQuestionClass screen = openQuestionClass();
        assertNull(Ui.shown(screen.getWindow().getDecorView(), "Customers are greeted"));
        clickRightTitle(screen);
        // the sets shown: 5 + 5 + 4 + 4
        assertEquals("18", shadowOf(screen).getResultIntent().getStringExtra("totalScore"));
    }

    @Test
    public void chosenGradeOutlivesRedrawnRows() throws Exception {
        LocalStoreTourQuestionClass screen = openQuestionClass();
        View root = screen.getWindow().getDecorView();
        // Picks "Fair" for "Floor is clean", then redraws the inner and outer adapters. Each
        // redraw is followed by idling the main looper, so layout runs before the checks.
        chooseGrade(screen, "Floor is clean", "Fair");
        RecyclerView rows = screen.findViewById(R.id.local_store_tour_question_class_recyclerview);
        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.local_store_tour_question_class_layout_recyclerview))
                .getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        View set = (View) Ui.shown(root, "Floor is clean").getParent();
        // After redrawing, the set still holds three choices rather than duplicated ones.
        assertEquals(3, ((ViewGroup) set.findViewById(R.id.local_question_class_radioGroup)).getChildCount());
        rows.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CompoundButton) Ui.shown(root, "Fair")).isChecked());
        clickRightTitle(screen);
        // Fair 3 + 5 + 4 + 4 + 6
        assertEquals("22", shadowOf(screen).getResultIntent().getStringExtra("totalScore"));

        ((QuestionClassAdapter) rows.getAdapter()).dataChange(new ArrayList<>());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /**
     * A minimal User with only an id and a name, enough for HandlerAdapter rows.
     */
    private static User user(String id, String name) {
        User user = new User();
        user.id = id;
        user.username = name;
        return user;
    }

    /** Lays rows out afresh and gives its first row. */
    private static View firstRow(RecyclerView rows) {
        // Measuring and laying out at exactly 720×1280 makes the RecyclerView bind its rows
        // without an attached window.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        return rows.getChildAt(0);
    }

    @Test
    public void handlerRowsFollowTheListAndTheSelection() {
        // A mutable copy of the id-to-name map, because singletonMap cannot be cleared. The
        // adapter's checked state follows this map.
        Map<String, String> chosen = new HashMap<>(Collections.singletonMap("u2", "assistant"));
        HandlerAdapter adapter = new HandlerAdapter(mLocal, Collections.singletonList(user("u2", "assistant")), null, chosen);
        RecyclerView rows = new RecyclerView(mLocal);
        rows.setLayoutManager(new LinearLayoutManager(mLocal));
        rows.setAdapter(adapter);
        assertTrue(((CompoundButton) firstRow(rows).findViewById(R.id.local_handler_item_checkbox)).isChecked());

        // After the map is cleared and the list replaced with u3, the row shows "river" unchecked,
        // because u3 is not in the map.
        chosen.clear();
        adapter.dataChange(Collections.singletonList(user("u3", "river")));
        View row = firstRow(rows);
        assertEquals("river", text(row, R.id.local_handler_item_name));
        assertFalse(((CompoundButton) row.findViewById(R.id.local_handler_item_checkbox)).isChecked());
    }
}
