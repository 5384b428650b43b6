/*
 * Startup screen that first asks for privacy consent if none is stored, and finishes the app
 * screen if consent is refused. With consent it branches on the stored auth token. If there is no
 * token it opens LoginActivity. If there is one, it puts the token in the shared Authorization
 * header and fetches the organization tree, then the current user. It stores both in
 * QomoApplication and opens MainActivity. When the organization request fails it falls back to
 * LoginActivity.
 */
package com.cynovio.qomo.ui.activity;

import androidx.lifecycle.LifecycleOwner;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.base.UserGetApi;
import com.cynovio.qomo.http.request.organization.OrganizationGetApi;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.User;
import com.cynovio.qomo.ui.dialog.PrivacyDialog;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 启动页
 */
public class LauncherActivity extends QomoActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initView() {
        QomoApplication application = (QomoApplication) getActivity().getApplication();
        // check runs only after consent exists, either already stored or given in the dialog, so
        // no request is made before the user agrees.
        if(!application.getPrivacyStatus()){
            new PrivacyDialog.Builder(this)
                    .setCancel("拒绝")
                    .setConfirm("同意")
                    .setListener(new PrivacyDialog.OnListener(){
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            application.setPrivacyStatus(true);
                            check(application);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // Refusing closes the launcher without ever reaching check, so neither
                            // screen opens.
                            LauncherActivity.this.finish();
                        }
                    })
                    .show();
        }else{
            check(application);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public boolean isSwipeEnable() {
        return false;
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // Hiding both the status bar and the navigation bar keeps the splash full screen.
        return super.createStatusBarConfig()
                // 隐藏状态栏和导航栏
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    private void check(QomoApplication application) {
        String authToken = application.getAuthToken();
        // Only a null token sends the user to login; any non-null value is sent as the header and
        // tested by the requests below.
        if(null != authToken) {
            EasyConfig.getInstance().addHeader("Authorization", authToken);
            getUserNeedInfo(this);
        } else {
            startActivity(LoginActivity.class);
            finish();
        }
    }

    private void getUserNeedInfo(LifecycleOwner lifecycleOwner) {

        QomoApplication application = (QomoApplication) getActivity().getApplication();
        // The expand value asks the server to include each organization's config, its zones and
        // each zone's cameras in the same response.
        EasyHttp.get(lifecycleOwner).api(new OrganizationGetApi().setExpand("config,zone_set,zone_set.camera_set")).request(new HttpCallback<List<Organization>>(this) {
            @Override
            public void onSucceed(List<Organization> result) {
                List<Organization> organizationList = new ArrayList<>();
                getShopOrg(result,organizationList);
                application.setShopOrganizationList(organizationList);
                // The user request is nested so it starts only after the shop list has been
                // stored. If it fails, only a toast is shown and the launcher stays open.
                EasyHttp.get(lifecycleOwner).api(new UserGetApi()).request(
                        new HttpCallback<User<Organization,Organization>>(this) {
                    @Override
                    public void onSucceed(User<Organization,Organization> result) {
                        application.setLoginUser(result);
                        startActivity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                // A failed organization request is treated like a missing login, for example an
                // expired token, and leads to the login screen.
                super.onFail(e);
                toast(e.getMessage());
                startActivity(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * Depth-first walk that appends every "SHOP" node in pre-order and clears the single-shop flag
     * on any other node; it never sets the flag back to true. Example: a root with category REGION
     * and children shops A and B gives [A, B] and sets the flag to false. Each node needs a
     * non-null category and children list.
     */
    private void getShopOrg(List<Organization> list, List<Organization> organizationList) {
        QomoApplication application = (QomoApplication) getActivity().getApplication();
        for (Organization organization : list) {
            if(organization.category.equals("SHOP")){
                organizationList.add(organization);
            }else {
                application.setSingleShopAssistant(false);
            }

            if(organization.children.size()>0){
                getShopOrg(organization.children,organizationList);
            }
        }
    }
}
