/*
 * Builds a LinearLayout that keeps the given context and Customer. initLayout is called from the
 * constructor but has an empty body, so the view starts with no children.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.widget.LinearLayout;

import com.cynovio.qomo.models.Customer;

public class VisitorItemDetaimItem extends LinearLayout {

    private Context mContext;
    private final Customer mCustomer;

    public VisitorItemDetaimItem(Context context, Customer customer) {
        super(context);
        mCustomer = customer;
        mContext = context;
        initLayout();
    }

    private void initLayout() {
    }

}
