/*
 * An activity that shows a customer's profile (name, gender, age, membership level and notes)
 * above that customer's visit history, grouped by month. initView reads the customer id and the
 * default shop, then loads the first page; initData fills the profile from the extras. Each
 * successful request appends visits, starting a new CustomerVisitorListItem whenever a visit's
 * year and month differ from the current group's. Pull-to-refresh clears the list and reloads it,
 * and load-more fetches the next page only while the server reports one. The edit button opens
 * VisitorItemDetailEdit, and a result code of 2 repaints the profile from the returned data.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.sense.GetVisitListApi;
import com.cynovio.qomo.http.response.sense.VisitListBean;
import com.cynovio.qomo.models.Customer;
import com.cynovio.qomo.models.MembershipLevel;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.Visitor;
import com.cynovio.qomo.models.VisitorList;
import com.cynovio.qomo.widget.XCollapsingToolbarLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class VisitorItemDetail extends QomoActivity implements XCollapsingToolbarLayout.OnScrimsListener, OnRefreshLoadMoreListener {


    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout mVisitList;
    private TextView mName, mGender, mBirthday,mNotes, mMembershipLevel;
    private String mOrganization, mLastTime, mCustomer;

    /**
     * The number of pages loaded so far. Requests ask for currentPage + 1, and the count only
     * rises on success, so a failed load-more retries the same page.
     */
    private int currentPage = 0;
    private int PageCount = 20;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * The month group that receives incoming visits. A reset puts a fresh unattached group here
     * whose empty time never equals a "年…月" label, so the first visit always starts a new group
     * that is added to the list.
     */
    private CustomerVisitorListItem mCurrentCustomerVisitor;

    /**
     * Mirrors whether the last response had a next link. onLoadMore stops when this is false.
     */
    private boolean hasNext = false;
    private boolean hasPrevious = false;
    private VisitorList mTimeAreaVisiterList = new VisitorList();

    private MembershipLevel visitorTypes = new MembershipLevel();
    private List mListVisitor ;

    public static VisitorItemDetail newInstance(){
        return new VisitorItemDetail();
    }

    private String name, birthday, gender, notes,membershipLevel;

    @Override
    protected int getLayoutId() {
        return R.layout.visitor_item_detail;
    }

    @Override
    protected void initView() {

        mListVisitor = new ArrayList();
        mRefreshLayout = findViewById(R.id.visitor_item_detail_layout_refresh);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mVisitList = findViewById(R.id.visitor_item_detail_list);

        mName = findViewById(R.id.visitor_item_detail_name);
        mGender = findViewById(R.id.visitor_item_detail_gender);
        mBirthday = findViewById(R.id.visitor_item_detail_age);
        mNotes = findViewById(R.id.visitor_item_detail_notes);
        mMembershipLevel = findViewById(R.id.visitor_item_detail_type);


        Organization organization = ((QomoApplication)(getActivity().getApplication())).getDefaultOrganizationShop();
        // The customer id from this activity's extras filters the visit list and is passed on to
        // the edit screen.
        mCustomer = getString("customer");
        mOrganization = organization.id;

        // Type 0 resets the list like a refresh but ends no refresh or load-more animation.
        initVisitor(0);

    }

    @Override
    protected void initData() {

        setRightTitle(R.string.store_visitor_edit);

        initVisitorMsg(1, null);
    }

    /**
     * type 1 reads this activity's extras; any other type reads the edit screen's result intent.
     * gender must be non-null, and a non-empty birthday must start with a number before any '-'.
     * Nothing here catches a failure.
     */
    private void initVisitorMsg(int type, Intent intent){

        if(type == 1){
            name = getString("name");
            notes = getString("notes");
            birthday = getString("birthday");
            membershipLevel = getString("membership_level");
            gender = getString("gender");
        }
        else {
            name = intent.getStringExtra("name");
            notes = intent.getStringExtra("notes");
            birthday = intent.getStringExtra("birthday");
            membershipLevel = intent.getStringExtra("membership_level");
            gender = intent.getStringExtra("gender");
        }


        mName.setText(name);

        // An empty gender keeps the previous text. Codes other than "F" and "M" show "未知".
        if(gender.length() > 0) {
            String text = "未知";
            if(gender.equals("F")){ text = "女";}
            if(gender.equals("M")){ text = "男";}
            mGender.setText(" " + text);
        }

        // A customer without a birthday leaves the previous age text.
        if (birthday != null && birthday.length() > 0) {
            Calendar cal = Calendar.getInstance();
            int age =cal.get(Calendar.YEAR) - Integer.valueOf(birthday.split("-")[0]);
            mBirthday.setText(String.valueOf(age));
        }

        // A non-empty level code missing from this map shows the NONE label. A null or empty code
        // leaves the previous text.
        Map<String, String> membershipLevelMap = ((QomoApplication)(getActivity().getApplication())).getmMembershipLevelMap();

        if (membershipLevel != null && membershipLevel.length()>0 ){
            if (membershipLevelMap.containsKey(membershipLevel)) {
                mMembershipLevel.setText(membershipLevelMap.get(membershipLevel));
            } else {
                mMembershipLevel.setText(R.string.personal_data_type_NONE);
            }
        }


        mNotes.setText(notes);

    }
    private void initVisitor(int type) {

        // Type 0 is the first load, 1 is a refresh, and 2 is load-more. Types 0 and 1 restart
        // paging and drop every month group.
        if (type == 1 || type == 0) {
            currentPage = 0;
            mCurrentCustomerVisitor = new CustomerVisitorListItem(getContext());
            mVisitList.removeAllViews();
        }

        // The page size is fixed at 50 here. Results are filtered by customer and shop, with the
        // customer expanded in the response.
        GetVisitListApi req = new GetVisitListApi().setCustomer(mCustomer).setOrganization(mOrganization).setExpand("customer").setPage(currentPage + 1).setPage_size(50);

        EasyHttp.get(this).api(req).request(new HttpCallback<VisitListBean<Customer>>(this) {


            @Override
            public void onSucceed(VisitListBean<Customer> visitors) {
                currentPage++;
                hasNext = visitors.next != null;
                hasPrevious = visitors.previous != null;

                for (Visitor visiter : visitors.results) {

                    // The first two '-'-separated fields of the visit time, the year and the
                    // month, give a "<year>年<month>月" label. A time with no '-' throws.
                    String time = visiter.time.split("-")[0] + "年" + visiter.time.split("-")[1] + "月";

                    mCurrentCustomerVisitor.getCurrentTime();
                    // Only consecutive visits in the same month share a group, and the group
                    // carries over across pages. If results are not ordered by time, a month can
                    // appear in more than one group.
                    if (!mCurrentCustomerVisitor.getCurrentTime().equals(time)) {
                        mCurrentCustomerVisitor = new CustomerVisitorListItem(VisitorItemDetail.this.getContext());
                        mCurrentCustomerVisitor.setCurrentTime(time);
                        mVisitList.addView(mCurrentCustomerVisitor);
                    }

                    mCurrentCustomerVisitor.addVisiterItem(visiter);
                }

                // Each path ends only the animation that it started.
                if(type == 1)
                    mRefreshLayout.finishRefresh();
                if(type == 2)
                    mRefreshLayout.finishLoadMore();

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);

                VisitorItemDetail.this.toast(e.getMessage());
                if(type == 1)
                    mRefreshLayout.finishRefresh();
                if(type == 2)
                    mRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no next page, the load-more spinner is stopped right away instead of sending a
        // request.
        if (!hasNext) {
            mRefreshLayout.finishLoadMore();
            VisitorItemDetail.this.toast("无更多数据");
            return;
        }
        initVisitor(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        hasNext = false;
        hasPrevious = false;
        // initVisitor(1) sets currentPage back to 0 before the request, so a refresh always asks
        // for page 1.
        initVisitor(1);
    }

    @Override
    public void onRightClick(View v) {
        Intent intent = new Intent(getContext(), VisitorItemDetailEdit.class);
        intent.putExtra("customer", mCustomer);
        intent.putExtra("name", name);
        intent.putExtra("gender", gender);
        intent.putExtra("birthday", birthday);
        intent.putExtra("membership_level", membershipLevel);
        intent.putExtra("notes", notes);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the edit screen returns result code 2 with the updated visitor data
        if (requestCode == 1 && resultCode == 2) {
            initVisitorMsg(2, data);
        }
    }


    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {

    }

    /**
     * One month's section: a heading label above a grid with one CustomerVisitorItemDetail per
     * visit, appended in call order.
     */
    class CustomerVisitorListItem extends LinearLayout {

        private GridLayoutManager mGridLayoutManager;
        private GridLayout mImageGridLayout;
        private TextView mMonthDayTextView;
        private int mCount = 0;
        private ViewGroup mViewGroup;

        /**
         * Empty until setCurrentTime runs. The month labels built in onSucceed are never empty, so
         * they never match it.
         */
        private  String currentTime = "";
        private int widthSpce = 0 ;

        public CustomerVisitorListItem(Context context) {
            super(context);
            initLayout();
        }

        /**
         * Sets both the visible heading and the key that onSucceed compares against.
         */
        public void setCurrentTime(String time) {
            mMonthDayTextView.setText(time);
            currentTime = time;
        }


        public String getCurrentTime(){

            return currentTime;
        }

        public void addVisiterItem(Visitor  item){

            CustomerVisitorItemDetail imageItem = new CustomerVisitorItemDetail(getContext());
            imageItem.setVisitor(item);
            mImageGridLayout.addView(imageItem);

        }
        private void initLayout() {

            this.addView(mViewGroup = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.visitor_item_detail_list_layout, this, false));
            widthSpce  = (int)this.getContext().getResources().getDisplayMetrics().xdpi/5 ;
            mMonthDayTextView = mViewGroup.findViewById(R.id.visitor_item_detail_month);
            mImageGridLayout = mViewGroup.findViewById(R.id.visitor_item_detail_layout_grid);
        }
    }
}
