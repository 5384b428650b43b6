/*
 * Login screen. It needs privacy consent before submitting, and it splits an "user@domain" account
 * into user and domain before posting the credentials. On success it stores the token and the
 * account, sets the Authorization header, then loads the organization tree and the user before
 * opening MainActivity. The static start entry point is routed through DebugLogAspect: a join
 * point and a StartClosure wrapping startBody are built and handed to the aspect's around advice.
 * Repeated quick taps on the logo open HttpSettingActivity.
 */
package com.cynovio.qomo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.DebugLog;
import com.cynovio.qomo.aop.DebugLogAspect;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.helper.InputTextHelper;
import com.cynovio.qomo.http.request.base.LoginApi;
import com.cynovio.qomo.http.request.base.UserGetApi;
import com.cynovio.qomo.http.request.organization.OrganizationGetApi;
import com.cynovio.qomo.http.response.base.LoginBean;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.User;
import com.cynovio.qomo.ui.dialog.PrivacyDialog;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *    desc   : 登录界面
 */
@SuppressWarnings("ALL")
public final class LoginActivity extends QomoActivity {

    /**
     * Cached DebugLog annotation of start, looked up by reflection on the first call only;
     * startJoinPoint is built once by the static initializer before start can run.
     */
    private static Annotation startAnnotation;
    private static JoinPoint.StaticPart startJoinPoint = null;

    /** Logo 缩放比例 */
    private final float mLogoScale = 0.8f;
    /** 动画执行时间 */
    private final int mAnimTime = 300;

    private ImageView mLogoView;
    private ViewGroup mBodyLayout;
    private EditText mPhoneView;
    private EditText mPasswordView;
    private View mForgetView;
    private Button mCommitView;
    private View mOtherView;
    private View mQQView;
    private View mWeChatView;
    private CheckBox mPrivacyCheckedBox;
    private View mBlankView;

    private QomoApplication application;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The static part describes start's signature (name, declaring class, parameter types and
        // names, void return) so the aspect can report which method it wraps.
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        startJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.cynovio.qomo.ui.activity.LoginActivity",
                        "android.content.Context:java.lang.String:java.lang.String", "context:phone:password", "", "void"), 71);
    }

    @DebugLog
    public static void start(Context context, String phone, String password) {
        try {
            // 通过 DebugLogAspect 包裹执行，记录调用日志
            JoinPoint point = Factory.makeJP(startJoinPoint, null, null, new Object[]{context, phone, password});
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            Object[] state = {context, phone, password, point};
            ProceedingJoinPoint proceedingPoint = new StartClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = LoginActivity.class.getDeclaredMethod("start", Context.class, String.class, String.class)
                        .getAnnotation(DebugLog.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or the reflective lookup leaves start unchanged,
            // checked ones included, with no wrapping.
            throw rethrow(throwable);
        }
    }

    static final void startBody(Context context, String phone, String password, JoinPoint point) {
        // The password extra is read back by initData; startBody runs only when the aspect
        // proceeds with the closure.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initView() {
        application = (QomoApplication) getActivity().getApplication();
        mLogoView = findViewById(R.id.iv_login_logo);
        mBodyLayout = findViewById(R.id.ll_login_body);
        mPhoneView = findViewById(R.id.et_login_phone);
        mPasswordView = findViewById(R.id.et_login_password);
        mForgetView = findViewById(R.id.tv_login_forget);
        mCommitView = findViewById(R.id.btn_login_commit);
        mPrivacyCheckedBox = findViewById(R.id.privacy_checked);
        mBlankView = findViewById(R.id.v_login_blank);

        setOnClickListener(R.id.btn_login_commit, R.id.iv_login_logo, R.id.privacy_checked,R.id.privacy_text);

        // 隐私政策
        if(application.getPrivacyStatus()){
            mPrivacyCheckedBox.setChecked(true);
        }

        InputTextHelper.with(this)
                .addView(mPhoneView)
                .addView(mPasswordView)
                .setMain(mCommitView)
                .build();
        // 清除旧的授权请求头
        HashMap<String, String> headers = EasyConfig.getInstance().getHeaders();
        // Removing the old header before any request here means the login post carries no token
        // from an earlier session.
        headers.remove("Authorization");
        EasyConfig.getInstance().setHeaders(headers);

        String finalAccount = application.getFinalAccount();
        // The last successful account, including any "@domain" part, is filled back in.
        if(null != finalAccount && finalAccount.length() > 0){
            mPhoneView.setText(finalAccount);
        }
    }

    @Override
    protected void initData() {
        // 隐藏标题栏的右标题
        setRightTitle("");
        // Pre-fills the password passed by start, if any.
        mPasswordView.setText(getString("password"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_login_commit:
                // 登录
                if(!mPrivacyCheckedBox.isChecked()){
                    new PrivacyDialog.Builder(this)
                            .setCancel("拒绝")
                            .setConfirm("同意")
                            .setListener(new PrivacyDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    application.setPrivacyStatus(true);
                                    mPrivacyCheckedBox.setChecked(true);
                                    doLogin();
                                    dialog.hide();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    LoginActivity.this.finish();
                                }
                            })
                            .show();
                }else{
                    doLogin();
                }
                break;
            case R.id.iv_login_logo:
                // Logo tap counter. counts starts at 5, and any tap more than duration (3000 ms)
                // after the previous one resets it to 10. Each tap within 3000 ms lowers it by
                // one, and at 0 it opens the server settings and resets to 10. For example, after
                // a slow tap, ten quick taps are needed.
                long curr_click = SystemClock.uptimeMillis();
                if(curr_click - befor_click < duration){
                    counts --;
                    if(counts <= 0){
                        startActivity(HttpSettingActivity.class);
                        counts = 10;
                    }
                }else{
                    counts = 10;
                }
                befor_click = curr_click;
                break;
            case R.id.privacy_checked:
                // The stored consent follows the checkbox in both directions.
                if(mPrivacyCheckedBox.isChecked()){
                    application.setPrivacyStatus(true);
                }else {
                    application.setPrivacyStatus(false);
                }
                break;
            case R.id.privacy_text:
                // Unlike the commit path, refusing here only clears consent and the box and keeps
                // the screen open.
                new PrivacyDialog.Builder(this)
                        .setCancel("拒绝")
                        .setConfirm("同意")
                        .setListener(new PrivacyDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                application.setPrivacyStatus(true);
                                mPrivacyCheckedBox.setChecked(true);
                                dialog.hide();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                application.setPrivacyStatus(false);
                                mPrivacyCheckedBox.setChecked(false);
                                dialog.hide();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 连续点击 Logo 进入服务器设置
     */
    int counts = 5;
    long duration = 3000;
    long befor_click = 0;

    private void doLogin(){
        String finalAccount;
        // The trimmed account is checked first, so an empty account shows its own message before
        // the password is looked at.
        if(mPhoneView.getText().toString().trim().equals("")){
            toast(R.string.common_phone_input_error);
            return;
        }
        finalAccount = mPhoneView.getText().toString().trim();
        String user = finalAccount;
        String password = mPasswordView.getText().toString().trim();
        String domain = null;
        if (!user.equals("") && !password.equals("")) {
            // Only the first "@" split matters. "alice@store" gives user "alice" and domain
            // "store". "alice" keeps domain null. "a@b@c" gives user "a" and domain "b", and "c"
            // is dropped.
            String[] account = finalAccount.split("\\@");
            if(account.length > 1){
                domain = account[1];
                user = account[0];
            }
            // Kept in a local because inside the callback, this refers to the callback, not the
            // activity.
            LifecycleOwner lifecycleOwner = this;
            EasyHttp.post(this).api(
                    new LoginApi()
                            .setUserName(user)
                            .setDomain(domain)
                            .setPassword(password))
                    .request(new HttpCallback<LoginBean>(this) {
                        @Override
                        public void onSucceed(LoginBean data) {
                            // 登录成功
                            QomoApplication application = (QomoApplication) getActivity().getApplication();
                            // The token is stored first and then read back through getAuthToken,
                            // so the header uses the application's form of the token. The full
                            // account string is saved for the next initView.
                            application.setToken(data.token);
                            application.setFinalAccount(finalAccount);

                            String authToken = application.getAuthToken();
                            EasyConfig.getInstance().addHeader("Authorization", authToken);
                            getUserNeedInfo(lifecycleOwner);
                        }

                        @Override
                        public void onFail(Exception e) {
                            // 登录失败
                            toast(e.getMessage());
                        }
                    });
        } else {
            Toast.makeText(this, "用户名/密码不可为空", Toast.LENGTH_LONG).show();
        }
    }

    private void getUserNeedInfo(LifecycleOwner lifecycleOwner) {

        QomoApplication application = (QomoApplication) getActivity().getApplication();
        // Same sequence as the launcher: organizations with config, zones and cameras, then shop
        // extraction, then the user, then MainActivity.
        EasyHttp.get(lifecycleOwner).api(new OrganizationGetApi().setExpand("config,zone_set,zone_set.camera_set")).request(new HttpCallback<List<Organization>>(this) {
            @Override
            public void onSucceed(List<Organization> result) {
                List<Organization> organizationList = new ArrayList<>();
                getShopOrg(result,organizationList);
                application.setShopOrganizationList(organizationList);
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
                super.onFail(e);
                // Here a failed organization request only shows a toast, leaving the user on the
                // login screen to retry.
                toast(e.getMessage());
            }
        });
    }

    /**
     * Pre-order depth-first collection of "SHOP" nodes; any non-shop node clears the single-shop
     * flag, and nothing here sets it true. Each node needs a non-null category and children.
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

    @Override
    public boolean isSwipeEnable() {
        return false;
    }

    /**
     * Because T is erased, the cast does nothing at run time and the original throwable is thrown
     * as is. The RuntimeException return type lets callers write it as a throw statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
