/*
 * Robolectric tests of the Me tab's settings screen and password change, starting from a
 * MainActivity that Screens.main signs in. Screens.next moves to whichever activity the previous
 * one started, and each step checks the app's token as well as the server's list of live tokens.
 * Logging out and changing the password both have to clear the app's token and lead back to the
 * login screen.
 */
package com.cynovio.qomo.ui.activity.me;

import static com.cynovio.qomo.Screens.clickText;
import static com.cynovio.qomo.Screens.dialog;
import static com.cynovio.qomo.Screens.main;
import static com.cynovio.qomo.Screens.next;
import static com.cynovio.qomo.Screens.text;
import static com.cynovio.qomo.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.ui.activity.LoginActivity;
import com.cynovio.qomo.ui.activity.MainActivity;
import com.hjq.widget.layout.SettingBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 27, 28: the me tab, settings with the version and logging out, changing the password. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Opens the Me tab, checks the signed-in name, taps settings and returns the MeHomeSetting
     * activity that was started.
     */
    private MeHomeSetting settings(MainActivity main) throws Exception {
        main.findViewById(R.id.home_me).performClick();
        assertEquals("Sam Lin", text(main, R.id.current_user_name));
        main.findViewById(R.id.me_home_setting).performClick();
        return next(main, MeHomeSetting.class);
    }

    @Test
    public void settingsShowVersionAndLogOut() throws Exception {
        MainActivity main = main(server, "assistant", "assistant123");
        // The token is read before logging out, so the test can check afterwards that the server
        // no longer holds it.
        String token = ((QomoApplication) main.getApplication()).getToken();
        MeHomeSetting settings = settings(main);
        assertEquals("1.0", ((SettingBar) settings.findViewById(R.id.my_app_version)).getRightText().toString());

        settings.findViewById(R.id.me_logOut).performClick();
        // The first logout is cancelled, which only shows a toast; the second one is confirmed.
        clickText(dialog(), "取消");
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.me_logOut).performClick();
        clickText(dialog(), "确定");
        // After the logout request the server's live tokens drop this token, the app's token is
        // null, both activities finish and the login screen opens.
        ServerRule.awaitHttp();
        assertFalse(server.server().store().liveTokens().contains(token));
        assertNull(((QomoApplication) main.getApplication()).getToken());
        assertTrue(settings.isFinishing() && main.isFinishing());
        next(settings, LoginActivity.class);
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        MeHomeSetting settings = settings(main(server, "assistant", "assistant123"));
        settings.findViewById(R.id.me_change_password).performClick();
        MeChangePassword change = next(settings, MeChangePassword.class);
        // The old password is right, but the new one and its confirmation differ, so saving shows
        // the mismatch toast and the screen stays open.
        type(change, R.id.me_password1, "assistant123");
        type(change, R.id.me_password2, "harbour456");
        type(change, R.id.me_password3, "harbour457");
        change.findViewById(R.id.me_change_password_save).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // With matching entries the save goes through. The app's token is cleared, settings
        // finishes and the login screen opens.
        type(change, R.id.me_password3, "harbour456");
        change.findViewById(R.id.me_change_password_save).performClick();
        ServerRule.awaitHttp();
        assertNull(((QomoApplication) change.getApplication()).getToken());
        assertTrue(settings.isFinishing());
        LoginActivity login = next(change, LoginActivity.class);
        // Reaching MainActivity with the new password shows that the server stored the change.
        type(login, R.id.et_login_phone, "assistant@demo");
        type(login, R.id.et_login_password, "harbour456");
        login.findViewById(R.id.btn_login_commit).performClick();
        ServerRule.awaitHttp();
        next(login, MainActivity.class);
    }
}
