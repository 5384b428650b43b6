/*
 * Signs in as manager and makes the first shop the default before the filter screen starts. It
 * then drives the shop and camera menus and checks that each pick is written to the application
 * and shown on its bar. The camera menu lists "全部" and the chosen shop's face cameras; picking
 * "全部" clears the default camera.
 */
package com.cynovio.qomo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.ui.Ui;
import com.hjq.widget.layout.SettingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** U1: the shop and face-camera filter sets the app's default shop and camera. */
@RunWith(RobolectricTestRunner.class)
public class FiltersShopActiveTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void choosingAShopAndAFaceCameraSetsTheDefaults() throws Exception {
        QomoApplication app = TestApp.signIn(server, "manager", "manager123");
        // The shop bar shows the default shop at start, so the default must be set before
        // setupActivity.
        app.setDefaultOrganizationShop(app.getShopOrganizationList().get(0));
        FiltersShopActive activity = Robolectric.setupActivity(FiltersShopActive.class);
        TestApp.waitForHttp();
        SettingBar shop = activity.findViewById(R.id.filters_shop);
        SettingBar camera = activity.findViewById(R.id.filters_camera);
        assertEquals("Riverside Shop", shop.getRightText().toString());
        assertEquals(activity.getString(R.string.store_filters_camera_hint), camera.getRightText().toString());

        shop.performClick();
        assertEquals(Arrays.asList("Riverside Shop", "Harbour Shop", "Parkview Shop"), Ui.menu());
        Ui.pick("Harbour Shop");
        // Picking a shop sends requests, which must finish before the default shop and its cameras
        // are read.
        TestApp.waitForHttp();
        assertEquals("s2", app.getDefaultOrganizationShop().id);
        assertEquals("Harbour Shop", shop.getRightText().toString());

        camera.performClick();
        // The entries are compared as sets because their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("全部", "s2-door", "s2-floor")), new HashSet<>(Ui.menu()));
        Ui.pick("s2-floor");
        assertEquals("cam23", app.getDefaultCamera().id);
        assertEquals("s2-floor", camera.getRightText().toString());

        camera.performClick();
        Ui.pick("全部");
        assertNull(app.getDefaultCamera());
        assertEquals("全部", camera.getRightText().toString());
    }
}
