/*
 * Shows the camera and NVR gateways of one shop organization as a vertical list of GatewayItem
 * views. initView reads the "isRandom" extra and, in random mode, picks a random shop from the
 * application's shop list. In normal mode, initData instead loads the application's default shop.
 * initData then requests that shop's gateways and appends one item per gateway. The title bar's
 * right button opens a shop menu. Picking a shop clears the list and runs initData again; in
 * normal mode the pick is also saved as the default shop.
 */
package com.cynovio.qomo.ui.activity.app;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.DebugLog;
import com.cynovio.qomo.aop.Permissions;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.edge.GetGatewayListApi;
import com.cynovio.qomo.http.response.edge.GatewayListBean;
import com.cynovio.qomo.models.Gateway;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.ui.custom.GatewayItem;
import com.cynovio.qomo.ui.dialog.MenuDialog;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteStoreTourListActivity extends QomoActivity {

    private LinearLayout mGatewayListLayout;

    /**
     * When true, the shop is chosen at random, and shops picked from the menu are not stored as
     * the default.
     */
    private boolean mIsRandomTour = false;

    private Organization mCurrentOrganization;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_store_tour_list;
    }

    @Override
    protected void initView() {

        mIsRandomTour = getIntent().getBooleanExtra("isRandom", false);


        QomoApplication qomoApplication = (QomoApplication) getApplication();

        if (mIsRandomTour){
            List<Organization> organizations =  qomoApplication.getShopOrganizationList();
            if (organizations.size() > 0){
                // Math.random() is in [0, 1), so with 3 shops the product is in [0, 3) and the
                // cast yields index 0, 1 or 2.
                mCurrentOrganization = organizations.get((int) (Math.random()*organizations.size()));
            }
        }

        mGatewayListLayout = findViewById(R.id.gateway_list);
    }

    @Override
    protected void initData() {

        // In normal mode the default shop is reread on every call, so a menu pick only takes
        // effect because onRightClick stores it as the default first.
        if (!mIsRandomTour){
            QomoApplication qomoApplication = (QomoApplication) getApplication();
            mCurrentOrganization = qomoApplication.getDefaultOrganizationShop();
        }

        // A random tour with no shops has none to show.
        if (mCurrentOrganization == null) return;
        setRightTitle(mCurrentOrganization.name);

        // 网关列表
        EasyHttp.get(this)
                .api(new GetGatewayListApi().setType__in("xm.camera,xm.nvr").setOrganization(mCurrentOrganization.id)
                        .setPage_size(9999))
                .request(new HttpCallback<GatewayListBean>(this) {
                    // Page size 9999 lets one request bring back the whole list, so no paging is
                    // done here; each gateway becomes a new item added at the end.
                    @Override
                    public void onSucceed(GatewayListBean result) {

                        for (Gateway<String> gateway : result.results){

                            GatewayItem gatewayItem = new GatewayItem(getContext(), gateway);
                            gatewayItem.setOrgAndId(mCurrentOrganization.name, mCurrentOrganization.id);
                            mGatewayListLayout.addView(gatewayItem);

                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure is left to the base callback, and the list keeps whatever it
                        // held, which is empty after a shop switch.
                        super.onFail(e);
                    }
                });


    }

    @Override
    public void OnTitleBarRightClickCallback(Organization value) {
        mCurrentOrganization = value;

        // Without clearing, the new shop's gateways would be appended below the previous shop's
        // items.
        mGatewayListLayout.removeAllViews();

        initData();
    }


    @Override
    public void onRightClick(View view) {

        QomoApplication qomoApplication = (QomoApplication) getActivity().getApplication();

        // Maps each menu position to its shop, so the dialog position can be turned back into an
        // Organization; for example, with shops A and B, position 1 gives B.
        Map<Integer, Organization> organizationMap = new HashMap<>();

        List<String> organizationItems = new ArrayList<>();

        List<Organization> organizations =  qomoApplication.getShopOrganizationList();

        for (int i = 0; i < organizations.size(); i++){

            organizationMap.put(i, organizations.get(i));

            organizationItems.add(organizations.get(i).name);
        }

        new MenuDialog.Builder(getContext())
                .setList(organizationItems)
                .setListener((dialog, position, data) -> {

                    Organization organization = organizationMap.get(position);

                    // Saving the default is required in normal mode, since initData reloads the
                    // default and would otherwise discard the pick.
                    if (!mIsRandomTour){
                        qomoApplication.setDefaultOrganizationShop(organization);
                    }

                    OnTitleBarRightClickCallback(organization);

                }).show();

    }

    @DebugLog
    @Permissions({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public static void start(BaseActivity baseActivity, boolean isRandomTour) {
        // The flag travels as the "isRandom" extra that initView reads.
        baseActivity.startActivity(new Intent(baseActivity, RemoteStoreTourListActivity.class).putExtra("isRandom", isRandomTour));
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Any click handled here opens RemoteStoreTourActivity, whatever the view.
        startActivity(RemoteStoreTourActivity.class);
    }
}
