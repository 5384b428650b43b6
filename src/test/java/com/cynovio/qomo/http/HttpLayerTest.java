package com.cynovio.qomo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynovio.qomo.Screens;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.base.LoginApi;
import com.cynovio.qomo.http.request.inspection.GetReportListApi;
import com.cynovio.qomo.http.request.inspection.PatchReportApi;
import com.cynovio.qomo.http.request.organization.OrganizationGetApi;
import com.cynovio.qomo.http.response.base.LoginBean;
import com.cynovio.qomo.http.response.inspection.ReportBean;
import com.cynovio.qomo.http.server.EasyHttpExtend;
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

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** The app's request classes against the stand-in server, through EasyConfig as QomoApplication sets it up. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    @Rule
    public final ServerRule server = new ServerRule();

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

    /** The owner screens pass most: the application, whose lifecycle stays CREATED. */
    private QomoApplication mOwner;

    @Before
    public void setUp() {
        mOwner = Screens.app(server);
    }

    private void signIn(String user, String password) throws Exception {
        mOwner.setToken(server.login(user, password));
        mOwner.AddHttpHeader(true);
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
        mOwner.setToken(login[0].token);
        EasyConfig.getInstance().addHeader("Authorization", mOwner.getAuthToken());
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
