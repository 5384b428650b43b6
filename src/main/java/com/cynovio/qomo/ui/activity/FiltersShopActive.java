/*
 * Lets the user choose a shop and a camera as filters, storing both choices on the application
 * object. On start, initData resolves the default shop, falling back to the first shop, then shows
 * its name and fetches that shop's cameras. The response refills mCameras, keyed by label, and
 * sets the camera row text. Clicking the shop row offers every shop and reruns initData on
 * selection. Clicking the camera row offers the loaded labels plus an all-cameras entry and saves
 * the pick as the default camera.
 */
package com.cynovio.qomo.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.sense.GetCameraListApi;
import com.cynovio.qomo.http.response.sense.CameraBean;
import com.cynovio.qomo.models.Camera;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.ui.dialog.MenuDialog;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FiltersShopActive extends QomoActivity {

    private SettingBar mFiltersCamera;
    private SettingBar mFiltersShop;

    /**
     * Camera label to Camera for the current shop; replaced on each successful fetch and read by
     * the camera menu, so it is empty until the first response arrives.
     */
    private Map mCameras =  new HashMap();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filters_shop;
    }

    @Override
    protected void initView() {
        setRightTitle("");
        mFiltersCamera = findViewById(R.id.filters_camera);
        mFiltersShop = findViewById(R.id.filters_shop);

        setOnClickListener(R.id.filters_camera, R.id.filters_shop);

    }



    @Override
    protected void initData() {
        QomoApplication app = (QomoApplication)getActivity().getApplication();
        Organization organization = app.getDefaultOrganizationShop();
        List<Organization>  shops = app.getShopOrganizationList();
        // With no default and no shops nothing is shown or fetched, so the camera list stays empty
        // and tapping the camera row only shows the no-camera toast.
        if (organization == null && shops.size() == 0 ) {

        } else {
            // With no saved default, the first shop becomes the default and is persisted, so later
            // calls skip this branch.
            if (organization == null) {
                organization  = shops.get(0);
                app.setDefaultOrganizationShop(organization);
            }
            mFiltersShop.setRightText(organization.name);
            getCamera(organization.id);

        }

    }
    private  void  getCamera(String id) {
        QomoApplication app = (QomoApplication)getActivity().getApplication();

        Camera defaultCamera = app.getDefaultCamera();
        // Only page 1 with up to 100 entries is requested, filtered to the "face" function and to
        // the given organization id.
        EasyHttp.get(this)
                .api(new GetCameraListApi().setGateway__organization(id).setFunction("face").setPage(1).setPage_size(100))
                .request(new HttpCallback<CameraBean>(this) {


                    @Override
                    public void onSucceed(CameraBean result) {
                        // A fresh map drops the previous shop's cameras; labels that repeat
                        // overwrite each other, so the last camera with a given label wins.
                        mCameras =  new HashMap();
                        String cameraName = "";
                        for (Camera camera : result.results){
                             mCameras.put(camera.label,camera);
                             // The default camera is matched by id, so a saved camera from another
                             // shop leaves cameraName empty and the hint text is shown instead.
                             if (defaultCamera != null && defaultCamera.id.equals(camera.id) ) {
                                 cameraName = defaultCamera.label;
                            }
                        }
                        if (mCameras.size()> 0  ) {
                            if (cameraName.length() > 0) {
                                mFiltersCamera.setRightText(cameraName);
                            } else {
                                mFiltersCamera.setRightText(R.string.store_filters_camera_hint);
                            }
                        } else {
                            mFiltersCamera.setRightText(R.string.store_filters_no_camera);
                        }
                    }


                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }



    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        QomoApplication app = (QomoApplication)getActivity().getApplication();

        switch (v.getId()) {

            case R.id.filters_shop:
                // Maps each menu position to its Organization so the selection can be resolved by
                // index, e.g. position 2 gives shopsRaw.get(2).
                Map shops = new HashMap();
                List shopTitles = new ArrayList();
                List<Organization>  shopsRaw = app.getShopOrganizationList();
                for (int i = 0; i < shopsRaw.size(); i++) {
                    shops.put(i,shopsRaw.get(i));
                    shopTitles.add(shopsRaw.get(i).name);
                }
                new MenuDialog.Builder(getContext())
                        .setList(shopTitles)
                        .setListener(new MenuDialog.OnListener() {
                            @Override
                            public void onSelected(BaseDialog dialog, int position, Object object) {
                                Organization shop =  (Organization) shops.get(position);
                                app.setDefaultOrganizationShop(shop);
                                // Rerunning initData updates the shop text and refetches cameras
                                // for the newly chosen shop.
                                initData();
                            }
                        })
                        .show();
                break;
            case R.id.filters_camera:
                // Labels come from a HashMap key set, so the menu order is not guaranteed to match
                // the server order.
                List<String> camerasList = new ArrayList(mCameras.keySet());
                // First entry stands for all cameras
                camerasList.add(0,"全部");
                if (mCameras.size()> 0 ) {
                    new MenuDialog.Builder(getContext())
                            .setList(camerasList)
                            .setListener(new MenuDialog.OnListener() {
                                @Override
                                public void onSelected(BaseDialog dialog, int position, Object object) {
                                    // The all-cameras entry either arrives as null or as a string
                                    // that is not a key in mCameras, so both paths store a null
                                    // default camera, unless a real camera carries that same
                                    // label.
                                    if (object  != null) {
                                        app.setDefaultCamera((Camera)mCameras.get(object));
                                        mFiltersCamera.setRightText(object.toString());
                                    } else {
                                        app.setDefaultCamera(null);
                                        mFiltersCamera.setRightText("全部");
                                    }

                                }
                            })
                            .show();
                    break;
                } else {
                    // With no cameras loaded the menu is not opened; the toast reuses the same
                    // no-camera text as the row.
                    Toast.makeText(getContext() , R.string.store_filters_no_camera, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }



}
