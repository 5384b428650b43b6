/*
 * Builds the app-launcher tab of MainActivity from item lists and a default organization held by
 * QomoApplication. initView fills four table rows with AppItem views, and initData and every
 * onResume call initBanner to load banners for the application's default organization. A banner
 * request is sent only when that organization's id differs from the one recorded in
 * organization_id, so resumes with an unchanged organization send no request. When the server
 * returns no banners, two built-in drawables are shown instead. Choosing an organization stores it
 * as the application default and opens RemoteStoreTourListActivity; when this fragment next
 * resumes, the changed id triggers a new banner request.
 */
package com.cynovio.qomo.ui.fragment;

import android.util.Log;
import android.widget.TableRow;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.common.QomoFragment;
import com.cynovio.qomo.http.glide.GlideApp;
import com.cynovio.qomo.http.request.organization.OrganizationBannerGetApi;
import com.cynovio.qomo.http.response.base.OrganizationBannerBean;
import com.cynovio.qomo.interfaces.IAppItemListener;
import com.cynovio.qomo.interfaces.IOrganizationChoiceListener;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.OrganizationBanner;
import com.cynovio.qomo.other.ApplicationItemModel;
import com.cynovio.qomo.ui.activity.MainActivity;
import com.cynovio.qomo.ui.activity.app.RemoteStoreTourListActivity;
import com.cynovio.qomo.ui.custom.AppItem;
import com.cynovio.qomo.widget.XCollapsingToolbarLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends QomoFragment<MainActivity> implements XCollapsingToolbarLayout.OnScrimsListener, IOrganizationChoiceListener {

    /**
     * Item rows: mXdTableRow holds store-tour items, mTjTableRow the first four statistics items,
     * mTjTableRow2 the remaining statistics items, and mOtherTableRow the other application items.
     */
    private TableRow mXdTableRow, mOtherTableRow, mTjTableRow, mTjTableRow2;

    private Banner mBanner;

    /**
     * Id of the organization whose banners were last requested. It starts null, so the first
     * default organization found always triggers a request.
     */
    private String organization_id;

    public static AppFragment newInstance() {
        return new AppFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app;
    }

    @Override
    protected void initView() {
        mXdTableRow = findViewById(R.id.table_row_xd);
        mOtherTableRow = findViewById(R.id.table_row_other);
        mTjTableRow = findViewById(R.id.table_row_fx);
        mTjTableRow2 = findViewById(R.id.table_row_fx2);
        mBanner = findViewById(R.id.banner);

        // Assumes the hosting application is a QomoApplication; any other Application type makes
        // this cast throw.
        QomoApplication application = (QomoApplication) getActivity().getApplication();

        List<ApplicationItemModel> storeTourModels = application.getStoreTourModels();

            // The hosting activity must implement IAppItemListener or this cast throws; the same
            // listener instance is passed to every AppItem created below.
            IAppItemListener appItemListener = (IAppItemListener) getActivity();

        for (ApplicationItemModel storeTourModel : storeTourModels) {
            AppItem appItem = new AppItem(getContext(),this.getAttachActivity(), storeTourModel, appItemListener);
            mXdTableRow.addView(appItem);
        }

        List<ApplicationItemModel> statisticsModels = application.getStatisticsModels();

        // the first four statistics items go into the first row, the rest into the second
        for (int i = 0; i< statisticsModels.size(); i++){
            // With six statistics items, indices 0 to 3 go into mTjTableRow and indices 4 and 5
            // into mTjTableRow2.
            if (i<4){
                AppItem appItem = new AppItem(getContext(), this.getAttachActivity(), statisticsModels.get(i), appItemListener);
                mTjTableRow.addView(appItem);
            }else{
                AppItem appItem = new AppItem(getContext(), this.getAttachActivity(), statisticsModels.get(i), appItemListener);
                mTjTableRow2.addView(appItem);
            }

        }

        List<ApplicationItemModel> appOtherModels = application.getAppOtherModels();

        for (ApplicationItemModel appOtherModel : appOtherModels) {
            AppItem appItem = new AppItem(getContext(), this.getAttachActivity(), appOtherModel, appItemListener);
            mOtherTableRow.addView(appItem);
        }


    }

    @Override
    protected void initData() {
        initBanner();
    }

    // banner 初始化
    private void initBanner(){
        QomoApplication application = (QomoApplication) getActivity().getApplication();
        Organization organization = application.getDefaultOrganizationShop();
        // The id is recorded before the request is sent. A failed request is therefore not retried
        // on later resumes until the default organization changes to a different id. The mBanner
        // check skips loading when the banner view has not been bound.
        if (organization != null && !organization.id.equals(organization_id) && mBanner != null){
            organization_id = organization.id;
            // Keeps a reference to the fragment so the callback can register it as the banner's
            // lifecycle observer.
            AppFragment appFragment = AppFragment.this;
            EasyHttp.get(this).api(new OrganizationBannerGetApi().setOrganization_upscope(organization.id)).request(new HttpCallback<OrganizationBannerBean>(this) {
                @Override
                public void onSucceed(OrganizationBannerBean bean) {
                    // Reads bean.results directly, so the response must contain a results list,
                    // even an empty one.
                    Log.i("org_banner", "result:" + bean.results.size());

                    // no banners for this organization: show the built-in images
                    if (bean.results.size() == 0){
                        List<Integer> dataList = new ArrayList<>();
                        dataList.add(R.drawable.banner_bg_1);
                        dataList.add(R.drawable.banner_sy_1);
                        // Registering the fragment as lifecycle observer lets the banner library
                        // follow the fragment's lifecycle.
                        mBanner.addBannerLifecycleObserver(appFragment)
                                .setAdapter(new BannerImageAdapter<Integer>(dataList) {
                                    @Override
                                    public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                                        GlideApp.with(AppFragment.this)
                                                .load(data)
                                                .into(holder.imageView);
                                    }
                                })
                                .setIndicator(new CircleIndicator(getContext()));

                        return;
                    }

                    // Each OrganizationBanner is shown by loading its path with Glide into the
                    // holder's image view.
                    mBanner.addBannerLifecycleObserver(appFragment)
                            .setAdapter(new BannerImageAdapter<OrganizationBanner>(bean.results) {
                                @Override
                                public void onBindView(BannerImageHolder holder, OrganizationBanner data, int position, int size) {
                                    GlideApp.with(AppFragment.this)
                                            .load(data.path)
                                            .into(holder.imageView);
                                }
                            })
                            .setIndicator(new CircleIndicator(getContext()));
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);

                }
            });
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume so that a default organization changed elsewhere, e.g. by
        // onOrganizationChoice, is picked up; the id check skips the request when nothing changed.
        initBanner();
        super.onResume();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {

    }


    @Override
    public void onOrganizationChoice(Organization organization) {
        // Clears the application's organization-choice listener before storing the choice. The
        // stored default is what initBanner reads, so its id is compared against organization_id
        // on the next resume.
        QomoApplication application = (QomoApplication) getActivity().getApplication();
        application.clearOrganizationChoiceListener();
        application.setDefaultOrganizationShop(organization);
        RemoteStoreTourListActivity.start(getAttachActivity(), false);

    }
}
