/*
 * Lets the user pick one handler from the users of the application's default shop organization.
 * initView fetches the user list, and each user becomes a LocalStoreTourHandlerItem row. Clicking
 * a row's radio button calls Cheched, which unchecks the other rows and keeps only that user. The
 * right title action returns the choice as an id-to-username map under "list" with result code 2,
 * the code LocalStoreTourActivity expects for request 1.
 */
package com.cynovio.qomo.ui.activity.app;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.base.GetUserListApi;
import com.cynovio.qomo.http.response.base.UserInfoBean;
import com.cynovio.qomo.interfaces.IHanderCheckListener;
import com.cynovio.qomo.models.User;
import com.cynovio.qomo.ui.adapter.HandlerAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Describe 本地门店巡检 - 指定处理人
 */
public class LocalStoreTourHandler extends QomoActivity implements IHanderCheckListener {

    /**
     * Holds at most one user, because Cheched clears the list before adding.
     */
    private List<User> handlerResultChecked;
    private String organization;
    private HandlerAdapter handlerAdapter;
    private List handlerResult;
    private LinearLayout mLinearLayout;
    private Map<String, String> mSelectedHandlerMap;

    public static LocalStoreTourHandler newInstance() {
        return new LocalStoreTourHandler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_store_tour_handler;
    }

    @Override
    protected void initView() {
        handlerResultChecked = new ArrayList<User>();
        mSelectedHandlerMap = (Map<String, String>) getIntent().getSerializableExtra("handlerList");
        setRightTitle(R.string.btn_save);
        // Same default shop id the inspection screen uses when it posts the report.
        organization = ((QomoApplication) getActivity().getApplication()).getDefaultOrganizationShop().id;
        mLinearLayout = findViewById(R.id.local_handler_layout);
        initGetUserList(organization);
    }

    @Override
    protected void initData() {

    }

    /**
     * Each result is cast to User and appended as a row in response order; this activity itself is
     * the listener for every row.
     */
    protected void initGetUserList(String organization) {
        final IHanderCheckListener listener = this;
        EasyHttp.get(this).api(new GetUserListApi().setOrganization(organization))
                .request((new HttpCallback<UserInfoBean<String>>(this) {
                    @Override
                    public void onSucceed(UserInfoBean data) {
                        for (Object result : data.results) {
                            LocalStoreTourHandlerItem localStoreTourHandlerItem = new LocalStoreTourHandlerItem(getContext(), (User) result, listener);
                            mLinearLayout.addView(localStoreTourHandlerItem);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                }));
    }

    @Override
    public void onRightClick(View v) {
        Map<String, String> maps = new HashMap<>();
        // With nothing selected, a toast is shown and the screen stays open.
        if (handlerResultChecked == null || handlerResultChecked.size() <= 0) {
            toast("请选择有效数据！");
        } else {
            // Keys are user ids and values are usernames; the caller reads keys as ids and values
            // as display names.
            for (User model : handlerResultChecked) {
                maps.put(model.id, model.username);
            }

            Intent intent = new Intent();
            intent.putExtra("list", (Serializable) maps);
            setResult(2, intent);
            finish();
        }
    }

    /**
     * Gives single-choice radio behaviour across separate rows by unchecking every row whose user
     * id differs from the clicked one. The clicked button's own checked state comes from its
     * click.
     */
    @Override
    public void Cheched(LocalStoreTourHandlerItem item) {
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            LocalStoreTourHandlerItem linearChild = (LocalStoreTourHandlerItem) mLinearLayout.getChildAt(i);
            if (!linearChild.getUserId().equals(item.getUserId())) {
                linearChild.setRadioButtonStatus(false);
            }
        }
        handlerResultChecked.clear();
        handlerResultChecked.add(item.getSelect());
    }

}
