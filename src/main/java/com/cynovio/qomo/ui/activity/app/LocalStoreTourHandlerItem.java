/*
 * Shows one user as a name label with a radio button inflated from a layout. A click on that
 * button is reported to the listener given at construction, with the row itself as the argument,
 * so the listener can read the user and uncheck sibling rows.
 */
package com.cynovio.qomo.ui.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.interfaces.IHanderCheckListener;
import com.cynovio.qomo.models.User;

/***
 * RadioButton Item
 */
public class LocalStoreTourHandlerItem extends LinearLayout {

    private Context mContext;
    private ViewGroup mMainLayout;
    private TextView mName;
    private RadioButton mRadioButton;
    private User mUser;
    private IHanderCheckListener mListener;

    public LocalStoreTourHandlerItem(Context context, User user, IHanderCheckListener listener) {
        super(context);
        mUser = user;
        mContext = context;
        mListener = listener;
        initLayout();
    }

    private void initLayout() {
        // Inflating with attachToRoot false and then calling addView keeps the XML root's layout
        // params inside this row.
        mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.activity_local_store_tour_handler_item, this, false);
        addView(mMainLayout);

        mName = mMainLayout.findViewById(R.id.local_handler_item_name);
        mRadioButton = mMainLayout.findViewById(R.id.local_handler_item_checkbox);
        mName.setText(mUser.username);

        final LocalStoreTourHandlerItem self = this;
        mRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks on the radio button are reported, not clicks on the rest of the row.
                mListener.Cheched(self);
            }
        });
    }

    /**
     * The parent screen calls this with false to clear rows other than the one just picked.
     */
    public void setRadioButtonStatus(boolean checked) {
        mRadioButton.setChecked(checked);
    }

    public String getUserId() {
        return mUser.id;
    }

    public User getSelect() {
        return mUser;
    }
}
