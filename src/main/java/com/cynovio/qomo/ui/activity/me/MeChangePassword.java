/*
 * Changes the signed-in user's password from three password fields, with InputTextHelper linking
 * the fields to the save button. On save, the new password is compared with the confirmation on
 * the device first, and only a match sends the old and new passwords. A successful change clears
 * the stored token, opens the login screen and finishes the activity stack, so the user has to log
 * in again.
 */
package com.cynovio.qomo.ui.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.helper.ActivityStackManager;
import com.cynovio.qomo.helper.InputTextHelper;
import com.cynovio.qomo.http.request.base.PostUserMeResetPasswordApi;
import com.cynovio.qomo.ui.activity.LoginActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.PasswordEditText;

public class MeChangePassword extends QomoActivity {
    /**
     * Old, new and confirmation fields, in layout order me_password1 to me_password3.
     */
    private PasswordEditText oldPasswordView,newPasswordView,confirmPasswordView;
    private Button MeChangePasswordSave;

    @Override
    protected int getLayoutId() {
        return R.layout.me_change_password;
    }

    @Override
    protected void initView() {
        MeChangePasswordSave = findViewById(R.id.me_change_password_save);
        oldPasswordView = findViewById(R.id.me_password1);
        newPasswordView = findViewById(R.id.me_password2);
        confirmPasswordView = findViewById(R.id.me_password3);
        setOnClickListener(MeChangePasswordSave);
        // Registers all three fields with the save button as the main view.
        InputTextHelper.with(this)
                .addView(oldPasswordView)
                .addView(newPasswordView)
                .addView(confirmPasswordView)
                .setMain(MeChangePasswordSave)
                .build();

    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.me_change_password_save ){
            String oldPassword = oldPasswordView.getText().toString();
            String newPassword= newPasswordView.getText().toString();
            String confirmPassword = confirmPasswordView.getText().toString();
            // Only an exact match sends the request; for example, "abc" and "abc " differ, so the
            // error string is shown and nothing is posted.
            if (newPassword.equals(confirmPassword)){

                EasyHttp.post(this).api(new PostUserMeResetPasswordApi()
                        .setPasswordOld(oldPassword)
                        .setPasswordNew(newPassword)
                ).request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String resultdata) {
                        // After the change the stored token is dropped, so a new login is
                        // required.
                        QomoApplication application = (QomoApplication)getActivity().getApplication();
                        application.clearToken();
                        //重新登陆
                        Intent intent = new Intent(getContext(),LoginActivity.class);
                        startActivity(intent);
                        finish();
                        // Follows the same order as logout in MeHomeSetting: clear the token,
                        // start login, finish this screen, then call finishAllActivities with
                        // LoginActivity.
                        ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Shows the error message only; super.onFail is not called here.
                        toast(e.getMessage());
                    }
                });
            }else{
                toast(R.string.password_reset_input_error);
            }
        }

    }
    public static MeChangePassword newInstance() {
        return new MeChangePassword();
    }


}
