/*
 * Settings screen that shows the app version, opens the password change screen and handles logout.
 * The version name is read from the package manager for this app's own package when the view is
 * built. Logout is confirmed through a MessageDialog. On confirm, a logout request is fired
 * without waiting for its result, and the local session is ended at once: the login screen is
 * started, the token is cleared and the activity stack is finished. Cancelling only shows a toast.
 */
package com.cynovio.qomo.ui.activity.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.helper.ActivityStackManager;
import com.cynovio.qomo.http.request.base.GetLogOutApi;
import com.cynovio.qomo.http.response.base.LoginBean;
import com.cynovio.qomo.ui.activity.LoginActivity;
import com.cynovio.qomo.ui.dialog.MessageDialog;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;

public class MeHomeSetting extends QomoActivity {
    /**
     * Rows for logout, password change and the read-only version display.
     */
    private SettingBar meLogOut,meChangePassword,mVersionBar;

    @Override
    protected int getLayoutId() {
        return R.layout.me_home_setting;
    }

    @Override
    protected void initView() {
        meLogOut = findViewById(R.id.me_logOut);
        meChangePassword = findViewById(R.id.me_change_password);
        mVersionBar = findViewById(R.id.my_app_version);
        setOnClickListener(meLogOut);
        setOnClickListener(meChangePassword);

        // 获取版本名
        try {
            // Flags 0 fetches only basic package info; any exception is swallowed, so the version
            // row keeps its layout text.
            PackageInfo packageInfo = getContext().getPackageManager().
                    getPackageInfo(getContext().getPackageName(), 0);
            mVersionBar.setRightText(packageInfo.versionName);
        } catch (Exception e) {
        }


    }

    @Override
    protected void initData() {

    }
    /**
     * {@link View.OnClickListener}
     *
     * @param view
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        // Only the logout and password rows have click listeners; any other id falls through to
        // the default.
        switch (view.getId()) {
            case R.id.me_logOut:
                // Logout needs confirmation; the dialog texts come from string resources.
                new MessageDialog.Builder(getContext())
                        .setMessage(getString(R.string.setting_exit_hint))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setListener(new MessageDialog.OnListener() {
                            // Both callbacks of the logout request are empty, so the steps below
                            // run right away whatever the server answers, even with no network.
                            @Override
                            public void onConfirm(BaseDialog dialog) {

                                //退出登陆时不管请求结果
                                EasyHttp.get(MeHomeSetting.this).api(
                                        new GetLogOutApi()
                                ).request(new HttpCallback<LoginBean>(MeHomeSetting.this) {
                                    @Override
                                    public void onSucceed(LoginBean data) {
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                    }
                                });

                                //跳转登陆画面
                                Intent intent = new Intent(getContext(),LoginActivity.class);
                                // The login screen is started before the token is cleared and this
                                // screen finishes; finishAllActivities is then called with
                                // LoginActivity.
                                startActivity(intent);
                                QomoApplication application = (QomoApplication)getActivity().getApplication();
                                application.clearToken();
                                finish();
                                ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
                            }
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Cancelling keeps the session and only shows a toast.
                                toast("取消");
                            }
                        }).show();
                break;

            case R.id.me_change_password:
                // A successful change there runs the same token-clearing and login sequence as
                // logout.
                startActivity(MeChangePassword.class);
                break;

            default:
                break;
        }
    }
    public static MeHomeSetting newInstance() {
        return new MeHomeSetting();
    }
}
