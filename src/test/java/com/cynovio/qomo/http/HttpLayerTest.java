package com.cynovio.qomo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.http.model.RequestHandler;
import com.cynovio.qomo.http.request.base.LoginApi;
import com.cynovio.qomo.http.request.inspection.GetReportListApi;
import com.cynovio.qomo.http.request.inspection.PatchReportApi;
import com.cynovio.qomo.http.request.organization.OrganizationGetApi;
import com.cynovio.qomo.http.response.base.LoginBean;
import com.cynovio.qomo.http.response.inspection.ReportBean;
import com.cynovio.qomo.http.server.EasyHttpExtend;
import com.cynovio.qomo.http.server.ReleaseServer;
import com.cynovio.qomo.models.Organization;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The app's request classes against the stand-in server, through EasyConfig set up as QomoApplication does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpLayerTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** Stays CREATED, like QomoApplication, which screens pass as owner. */
    private final LifecycleOwner mOwner = new LifecycleOwner() {
        private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

        {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }

        @Override
        public Lifecycle getLifecycle() {
            return mRegistry;
        }
    };

    /** The screen behind the callbacks: HttpCallback.onFail hands errors on to it. */
    private final List<String> mToasts = new ArrayList<>();
    private final OnHttpListener<Object> mScreen = new OnHttpListener<Object>() {
        @Override
        public void onSucceed(Object result) {
        }

        @Override
        public void onFail(Exception e) {
            mToasts.add(e.getMessage());
        }
    };

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        EasyConfig.with(new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).build())
                .setLogEnabled(false)
                .setServer(new ReleaseServer(server.baseUrl()))
                .setHandler(new RequestHandler(application))
                .setRetryCount(1)
                .into();
    }

    private void signIn(String user, String password) throws Exception {
        EasyConfig.getInstance().addHeader("Authorization", "Token mobile:" + server.login(user, password));
    }

    @Test
    public void signInGivesTokenAndShopsWithConfig() throws Exception {
        LoginBean[] login = new LoginBean[1];
        EasyHttp.post(mOwner).api(new LoginApi().setUserName("manager").setDomain("demo").setPassword("manager123"))
                .request(new HttpCallback<LoginBean>(mScreen) {
                    @Override
                    public void onSucceed(LoginBean data) {
                        login[0] = data;
                    }
                });
        ServerRule.awaitHttp();
        assertTrue(server.server().store().liveTokens().contains(login[0].token));

        // the next call of LoginActivity, with the token it got
        EasyConfig.getInstance().addHeader("Authorization", "Token mobile:" + login[0].token);
        List<List<Organization>> tree = new ArrayList<>();
        EasyHttp.get(mOwner).api(new OrganizationGetApi().setExpand("config,zone_set,zone_set.camera_set"))
                .request(new HttpCallback<List<Organization>>(mScreen) {
                    @Override
                    public void onSucceed(List<Organization> result) {
                        tree.add(result);
                    }
                });
        ServerRule.awaitHttp();
        Organization shop = tree.get(0).get(0).children.get(0).children.get(0);
        assertEquals("Riverside Shop", shop.name);
        assertEquals("Gold member", shop.config.getJSONObject("config").getJSONObject("crowd")
                .getJSONObject("membership_levels").getString("GOLD"));
        assertEquals(2, shop.zoneSet.size());
        assertTrue(mToasts.isEmpty());
    }

    @Test
    public void wrongPasswordFailsWithServerReason() throws Exception {
        EasyHttp.post(mOwner).api(new LoginApi().setUserName("manager").setDomain(null).setPassword("nope"))
                .request(new HttpCallback<LoginBean>(mScreen) {
                });
        ServerRule.awaitHttp();
        assertEquals("[Unable to log in with provided credentials.]", mToasts.toString());
    }

    @Test
    public void reportListSendsOnlyTheFiltersSet() throws Exception {
        signIn("manager", "manager123");
        String fourDaysAgo = OffsetDateTime.now(ZoneOffset.ofHours(8)).minusDays(4).truncatedTo(ChronoUnit.SECONDS)
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        List<String> ids = new ArrayList<>();
        HttpCallback<ReportBean> callback = new HttpCallback<ReportBean>(mScreen) {
            @Override
            public void onSucceed(ReportBean data) {
                for (int i = 0; i < data.results.size(); i++) {
                    ids.add(data.results.get(i).id);
                }
            }
        };
        EasyHttp.get(mOwner).api(new GetReportListApi().setOrganization("s2").setHandler("u2")).request(callback);
        ServerRule.awaitHttp();
        assertEquals("[r1, r2]", ids.toString());

        ids.clear();
        // the app hands this one over URL-encoded
        EasyHttp.get(mOwner).api(new GetReportListApi().setOrganization("s2").setCreated_time_after(fourDaysAgo))
                .request(callback);
        ServerRule.awaitHttp();
        assertEquals("[r1]", ids.toString());
        assertTrue(mToasts.isEmpty());
    }

    @Test
    public void patchChangesTheReport() throws Exception {
        signIn("manager", "manager123");
        PatchReportApi api = new PatchReportApi();
        api.urkKey = "r1";
        EasyHttpExtend.patch(mOwner).api(api.setStatus("COMPLETE")).request(new HttpCallback<String>(mScreen) {
            @Override
            public void onSucceed(String s) {
            }
        });
        ServerRule.awaitHttp();
        assertTrue(mToasts.isEmpty());
        assertEquals("COMPLETE", server.server().store().report("r1").status);
    }

    @Test
    public void callWithoutTokenFails() throws Exception {
        String[] body = new String[1];
        EasyHttp.get(mOwner).api(new GetReportListApi()).request(new HttpCallback<String>(mScreen) {
            @Override
            public void onSucceed(String s) {
                body[0] = s;
            }
        });
        ServerRule.awaitHttp();
        assertNull(body[0]);
        assertEquals("[Authentication credentials were not provided.]", mToasts.toString());
    }
}
