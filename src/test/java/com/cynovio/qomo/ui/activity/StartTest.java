/*
 * Tests of starting the app: the consent dialogs of the launcher and login screens and the privacy
 * flag they set, starting with a stored token or a bad one, logging in through the form, and the
 * settings screen opened by tapping the logo. Tokens for direct starts come from ServerRule.login,
 * which signs in at the server without going through the app.
 */
package com.cynovio.qomo.ui.activity;

import static com.cynovio.qomo.Screens.app;
import static com.cynovio.qomo.Screens.clickText;
import static com.cynovio.qomo.Screens.dialog;
import static com.cynovio.qomo.Screens.launch;
import static com.cynovio.qomo.Screens.next;
import static com.cynovio.qomo.Screens.started;
import static com.cynovio.qomo.Screens.text;
import static com.cynovio.qomo.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.common.QomoApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1-4: privacy consent, resuming a session, logging in, the hidden server setting. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void firstStartAsksForConsent() throws Exception {
        QomoApplication app = app(server);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Refusing at first start closes the launcher and leaves the privacy status false; a
        // second launcher asks again.
        clickText(dialog(), "拒绝");
        assertTrue(launcher.isFinishing());
        assertFalse(app.getPrivacyStatus());

        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        clickText(dialog(), "同意");
        assertTrue(app.getPrivacyStatus());
        LoginActivity login = next(launcher, LoginActivity.class);
        CheckBox box = login.findViewById(R.id.privacy_checked);
        assertTrue(box.isChecked());
        // Unchecking the box withdraws consent at once. The privacy text reopens the dialog, and
        // its answer sets the box and the status together.
        box.performClick();
        assertFalse(app.getPrivacyStatus());
        login.findViewById(R.id.privacy_text).performClick();
        clickText(dialog(), "同意");
        assertTrue(box.isChecked() && app.getPrivacyStatus());
        login.findViewById(R.id.privacy_text).performClick();
        clickText(dialog(), "拒绝");
        assertFalse(box.isChecked() || app.getPrivacyStatus());

        // logging in without consent asks again; refusing closes the login screen
        type(login, R.id.et_login_phone, "manager@demo");
        type(login, R.id.et_login_password, "manager123");
        login.findViewById(R.id.btn_login_commit).performClick();
        clickText(dialog(), "拒绝");
        assertTrue(login.isFinishing());
    }

    @Test
    public void storedTokenResumesIntoMainScreen() throws Exception {
        MainActivity main = next(launch(server, server.login("manager", "manager123")), MainActivity.class);
        QomoApplication app = (QomoApplication) main.getApplication();
        // Starting with a valid token loads the session without the login form, so the three
        // shops, the user's name and the shop on the store tab are all in place.
        assertEquals(3, app.getShopOrganizationList().size());
        assertEquals("Mia Chen", app.getLoginUser().name);
        assertEquals("Riverside Shop", text(main, R.id.current_org_name_text));
    }

    @Test
    public void badTokenFallsBackToLogin() throws Exception {
        LauncherActivity launcher = launch(server, "expired");
        // An unknown token shows the server's error message as a toast before the app falls back
        // to the login screen.
        assertEquals("Invalid token.", ShadowToast.getTextOfLatestToast());
        next(launcher, LoginActivity.class);
    }

    @Test
    public void loginOpensMainScreenAndKeepsAccount() throws Exception {
        LoginActivity login = next(launch(server, null), LoginActivity.class);
        // Each row holds an account, a password and the expected toast: blank input is rejected on
        // the device, while a wrong password reaches the server and its message is shown.
        String[][] tries = {{"  ", "manager123", "请输入账号"}, {"manager@demo", " ", "用户名/密码不可为空"},
                {"manager@demo", "wrong", "Unable to log in with provided credentials."}};
        for (String[] t : tries) {
            type(login, R.id.et_login_phone, t[0]);
            type(login, R.id.et_login_password, t[1]);
            login.findViewById(R.id.btn_login_commit).performClick();
            ServerRule.awaitHttp();
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the failed tries may start another screen.
        assertNull(started(login));

        type(login, R.id.et_login_phone, "assistant@demo");
        type(login, R.id.et_login_password, "assistant123");
        login.findViewById(R.id.btn_login_commit).performClick();
        ServerRule.awaitHttp();
        MainActivity main = next(login, MainActivity.class);
        QomoApplication app = (QomoApplication) main.getApplication();
        // The token kept by the app must be one that the server issued and still holds.
        assertTrue(server.server().store().liveTokens().contains(app.getToken()));
        assertEquals("Harbour Shop", text(main, R.id.current_org_name_text));
        // A new login screen shows the last account used, domain included.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("assistant@demo", text(again, R.id.et_login_phone));
    }

    @Test
    public void logoTappedQuicklyOpensServerSetting() throws Exception {
        LoginActivity login = next(launch(server, null), LoginActivity.class);
        QomoApplication app = (QomoApplication) login.getApplication();
        // A token is stored first so that the later check can show that saving a preset clears it.
        app.setToken(server.login("manager", "manager123"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten taps are not enough; the eleventh opens the server setting.
        for (int i = 0; i < 10; i++) {
            login.findViewById(R.id.iv_login_logo).performClick();
        }
        assertNull(started(login));
        login.findViewById(R.id.iv_login_logo).performClick();
        HttpSettingActivity setting = next(login, HttpSettingActivity.class);
        assertEquals(server.baseUrl(), text(setting, R.id.current_http_api_text));

        // An address that is not one of the presets is refused with a toast, and the stored url
        // and the open screen stay as they were.
        type(setting, R.id.api_http_text, "http://10.0.0.9/api/");
        setting.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择正确的连接！", ShadowToast.getTextOfLatestToast());
        assertEquals(server.baseUrl(), app.getHttpUrl());
        assertFalse(setting.isFinishing());

        // saving a preset only stores it: nothing is sent to that host
        setting.findViewById(R.id.dev_btn).performClick();
        setting.findViewById(R.id.save_btn).performClick();
        // Saving the preset stores its url, clears the token and closes the screen.
        assertEquals("https://central.dev.app.example/api/", app.getHttpUrl());
        assertNull(app.getToken());
        assertEquals("嗯？？不错！你打开新世界的大门", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
    }
}
