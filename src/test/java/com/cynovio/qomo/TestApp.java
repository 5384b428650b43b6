/*
 * Puts the app into a signed-in state by sending the same requests a login does and storing their
 * results. signIn posts LoginApi; its success callback stores the token and account, adds the
 * Authorization header and starts loadSession. loadSession fetches the organization tree with
 * config and zones, collects the shops through collectShops and only then fetches the user.
 * Because each request starts from the previous one's callback, waitForHttp has to drain calls
 * started from callbacks too before signIn returns. One listener is shared by every step, so a
 * failure anywhere throws an AssertionError out of the callback.
 */
package com.cynovio.qomo;

import androidx.lifecycle.LifecycleOwner;

import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.base.LoginApi;
import com.cynovio.qomo.http.request.base.UserGetApi;
import com.cynovio.qomo.http.request.organization.OrganizationGetApi;
import com.cynovio.qomo.http.response.base.LoginBean;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.User;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

/** Brings the app to the state a signed-in user has, with the requests LoginActivity makes. */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Points the app at the server, signs in through LoginApi, then keeps the token, the
     * Authorization header, the shops of the organization tree and the login user.
     */
    public static QomoApplication signIn(ServerRule server, String account, String password) {
        QomoApplication app = Screens.app(server);
        // An account such as "manager@demo" gives user "manager" and domain "demo"; "manager"
        // alone gives a null domain, and any part after a second "@" is dropped.
        String[] parts = account.split("@");
        OnHttpListener<Object> listener = new OnHttpListener<Object>() {
            @Override
            public void onSucceed(Object result) {
            }

            @Override
            public void onFail(Exception e) {
                throw new AssertionError("sign-in failed: " + e.getMessage(), e);
            }
        };
        EasyHttp.post(app).api(new LoginApi().setUserName(parts[0])
                .setDomain(parts.length > 1 ? parts[1] : null).setPassword(password))
                .request(new HttpCallback<LoginBean>(listener) {
                    @Override
                    public void onSucceed(LoginBean data) {
                        app.setToken(data.token);
                        app.setFinalAccount(account);
                        // The header is added before loadSession is called so that the
                        // organization and user requests carry the new token.
                        EasyConfig.getInstance().addHeader("Authorization", app.getAuthToken());
                        loadSession(app, app, listener);
                    }
                });
        waitForHttp();
        return app;
    }

    private static void loadSession(QomoApplication app, LifecycleOwner owner, OnHttpListener<Object> listener) {
        EasyHttp.get(owner).api(new OrganizationGetApi().setExpand("config,zone_set,zone_set.camera_set"))
                .request(new HttpCallback<List<Organization>>(listener) {
                    @Override
                    public void onSucceed(List<Organization> result) {
                        List<Organization> shops = new ArrayList<>();
                        collectShops(app, result, shops);
                        app.setShopOrganizationList(shops);
                        EasyHttp.get(owner).api(new UserGetApi())
                                .request(new HttpCallback<User<Organization, Organization>>(listener) {
                                    @Override
                                    public void onSucceed(User<Organization, Organization> user) {
                                        app.setLoginUser(user);
                                    }
                                });
                    }
                });
    }

    /**
     * Walks the tree depth first and adds each SHOP node in visit order; any other category clears
     * the single-shop-assistant flag, which is never set back to true here. category and children
     * must be non-null, or the loop throws.
     */
    private static void collectShops(QomoApplication app, List<Organization> list, List<Organization> shops) {
        for (Organization organization : list) {
            if (organization.category.equals("SHOP")) {
                shops.add(organization);
            } else {
                app.setSingleShopAssistant(false);
            }
            collectShops(app, organization.children, shops);
        }
    }

    /** Runs the main looper until no HTTP call is in flight and their callbacks have run. */
    public static void waitForHttp() {
        try {
            ServerRule.awaitHttp();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
