/*
 * A launcher tile that shows an ApplicationItemModel's text and icon and, when clicked, opens the
 * screen matching the model's Type. Most types start an activity directly;
 * STATISTICS_MIXINGLINESTATISTICS is handed to the IAppItemListener instead, and OTHER_POS only
 * shows a Toast. For the remote store tour, and for store customer ranking when the user is not a
 * single shop assistant, the tile first opens an organization chooser and registers itself on
 * QomoApplication as the choice listener. onOrganizationChoice then stores the chosen shop as the
 * default and opens the remote store tour list.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.interfaces.IAppItemListener;
import com.cynovio.qomo.interfaces.IOrganizationChoiceListener;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.other.ApplicationItemModel;
import com.cynovio.qomo.other.ApplicationItemType;
import com.cynovio.qomo.ui.activity.OrganizationChoiceActivity;
import com.cynovio.qomo.ui.activity.app.CustomerStatisticsActivity;
import com.cynovio.qomo.ui.activity.app.CustomerStayTimeActivity;
import com.cynovio.qomo.ui.activity.app.HeatMapActivity;
import com.cynovio.qomo.ui.activity.app.HeatWholeActivity;
import com.cynovio.qomo.ui.activity.app.LocalStoreTourActivity;
import com.cynovio.qomo.ui.activity.app.OperationAnalysisActivity;
import com.cynovio.qomo.ui.activity.app.QueryStoreTourListActivity;
import com.cynovio.qomo.ui.activity.app.RemoteStoreTourListActivity;
import com.cynovio.qomo.ui.activity.app.StoreCustomerRankingActivity;

public final class AppItem extends LinearLayout implements View.OnClickListener, IOrganizationChoiceListener {

    private LinearLayout mAppItemLinearLayout;
    private AppCompatImageView mImageView;
    private AppCompatTextView mTextView;
    private ViewGroup mMainLayout;
    /**
     * Set once in the constructor; initLayout and onClick read its ShowText, ImageRes and Type, so
     * a null model throws NullPointerException.
     */
    private final ApplicationItemModel mAppItemModel;
    private IAppItemListener iAppItemListener;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Used only for RemoteStoreTourListActivity.start; every other screen is started from mContext
     * or getContext().
     */
    private QomoActivity mActivity;
    private String text;
    private int imageRes;



    /**
     * Each shorter constructor fills the missing style arguments with null or 0 and ends in the
     * seven-argument one. Only that one sets the fields and builds the layout.
     */
    public AppItem(Context context, QomoActivity activity, ApplicationItemModel data, IAppItemListener iAppItemListener) {
        this(context, activity, null, data, iAppItemListener);
    }

    public AppItem(Context context, QomoActivity activity, AttributeSet attrs, ApplicationItemModel data, IAppItemListener iAppItemListener) {
        this(context, activity, attrs, 0, data, iAppItemListener);
    }

    public AppItem(Context context, QomoActivity activity, AttributeSet attrs, int defStyleAttr, ApplicationItemModel data, IAppItemListener iAppItemListener) {
        this(context, activity, attrs, defStyleAttr, 0, data, iAppItemListener);
    }

    public AppItem(Context context, QomoActivity activity, AttributeSet attrs, int defStyleAttr, int defStyleRes, ApplicationItemModel data, IAppItemListener iAppItemListener) {
        super(context, attrs, defStyleAttr,defStyleRes);
        mContext = context;
        mActivity = activity;
        mAppItemModel = data;

        this.iAppItemListener = iAppItemListener;
        //控制点击效果
        setClickable(true);

        initLayout();
        setOnClickListener(this);
    }

    private void initLayout(){
        // Inflated with attachToRoot false and then added by hand, so the XML root gets layout
        // params generated for this LinearLayout and the returned view is that root, not this.
        mMainLayout = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.app_item_layout, this, false);
        addView(mMainLayout);

        mImageView = mMainLayout.findViewById(R.id.item_img);

        mTextView = mMainLayout.findViewById(R.id.item_text);
        mTextView.setText(mAppItemModel.ShowText);
        mImageView.setImageResource(mAppItemModel.ImageRes);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The chooser is a separate activity and the Intent cannot carry this view. The listener
        // is therefore parked on the application object, and the choice comes back through
        // onOrganizationChoice.
        QomoApplication application = (QomoApplication) mContext.getApplicationContext();
        // Each check compares the one Type value with a different constant, so at most one branch
        // runs per click.
        if (mAppItemModel.Type == ApplicationItemType.STORETOUR_REMOTE) {
            application.setOrganizationChoiceListener(this);
            Intent intent = new Intent(mContext, OrganizationChoiceActivity.class);
            intent.putExtra("type", "remoteShop");
            mContext.startActivity(intent);
        }
        if (mAppItemModel.Type == ApplicationItemType.STATISTICS_StoreCustomerRanking) {
            // A single shop assistant skips the chooser: the default shop already stored on the
            // application is sent to the ranking screen as JSON under the "Organization" extra.
            if (application.getSingleShopAssistant())
            {
                Organization organization = application.getDefaultOrganizationShop();
                Intent intent = new Intent(mContext, StoreCustomerRankingActivity.class);
                intent.putExtra("Organization", JSON.toJSONString(organization));
                mContext.startActivity(intent);
            }
            else {
                // Same chooser path as the remote tour, but with type "storeCustomer"; the choice
                // still arrives in onOrganizationChoice below.
                application.setOrganizationChoiceListener(this);
                Intent intent = new Intent(mContext, OrganizationChoiceActivity.class);
                intent.putExtra("type", "storeCustomer");
                mContext.startActivity(intent);
            }

        }
        if (mAppItemModel.Type == ApplicationItemType.STORETOUR_LOCAL) {
            Intent intent = new Intent(mContext, LocalStoreTourActivity.class);
            mContext.startActivity(intent);
        }
        if (mAppItemModel.Type == ApplicationItemType.STORETOUR_RANDOM) {
            // Opens the remote tour list directly with true; the path through the chooser opens it
            // with false.
            RemoteStoreTourListActivity.start(mActivity,true);
        }
        if (mAppItemModel.Type == ApplicationItemType.STORETOUR_QUERY) {
            Intent intent = new Intent(mContext, QueryStoreTourListActivity.class);
            mContext.startActivity(intent);
        }
        if (mAppItemModel.Type == ApplicationItemType.STATISTICS_Customer) {
            Intent intent = new Intent(mContext, CustomerStatisticsActivity.class);
            mContext.startActivity(intent);
        }
        if (mAppItemModel.Type == ApplicationItemType.STATISTICS_HeatMap) {
            Intent intent = new Intent(mContext, HeatMapActivity.class);
            mContext.startActivity(intent);
        }
        if (mAppItemModel.Type == ApplicationItemType.STATISTICS_OperationAnalysis) {
            getContext().startActivity(new Intent(getContext(), OperationAnalysisActivity.class));
        }
        if (mAppItemModel.Type == ApplicationItemType.STATISTICS_CustomerStayTime) {
            getContext().startActivity(new Intent(getContext(), CustomerStayTimeActivity.class));
        }
        if (mAppItemModel.Type == ApplicationItemType.STATISTICS_MIXINGLINESTATISTICS) {
            // The only type handed to the host through iAppItemListener, which must be non-null
            // here.
            iAppItemListener.appClick(ApplicationItemType.STATISTICS_MIXINGLINESTATISTICS);
        }
        if (mAppItemModel.Type == ApplicationItemType.STATISTICS_WholeHeatMap) {
            Intent intent = new Intent(mContext, HeatWholeActivity.class);
            mContext.startActivity(intent);
        }
        if (mAppItemModel.Type == ApplicationItemType.OTHER_POS) {
            // Shows the constant's toString text as a short Toast.
            Toast.makeText(getContext(), ApplicationItemType.OTHER_POS.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called back from the chooser through the listener stored on the application; the chosen
     * organization replaces the default shop before the remote tour list opens.
     */
    @Override
    public void onOrganizationChoice(Organization organization) {
        QomoApplication application = (QomoApplication) mContext.getApplicationContext();
        application.setDefaultOrganizationShop(organization);
        RemoteStoreTourListActivity.start(mActivity,false);
    }
}
