/*
 * A cell for one visitor, a quarter of the screen wide, showing the visitor's headshot cropped to
 * a circle and the day and time of the visit. The constructor builds the layout; setVisitor fills
 * it.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.http.glide.GlideApp;
import com.cynovio.qomo.models.Visitor;

class CustomerVisitorItemDetail extends LinearLayout {

    private ViewGroup mViewGroup;
    private TextView mText;
    private AppCompatImageView mImage;

    public CustomerVisitorItemDetail(Context context) {
        this(context, null);
    }

    public CustomerVisitorItemDetail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerVisitorItemDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomerVisitorItemDetail(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }


    private void initLayout()
    {
        // With attachToRoot false the returned view is the inflated root, whose generated layout
        // params are then resized. The cast to QomoActivity below needs that host.
        mViewGroup = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.visitor_item_detaim_item, this, false);
        addView(mViewGroup);
        DisplayMetrics dm = new DisplayMetrics();
        ((QomoActivity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels;

        // Integer quarter of the width in pixels, e.g. 270 on a 1080-pixel screen; only the width
        // is set.
        int cellWidth =(int) width/4;
        ViewGroup.LayoutParams params = mViewGroup.getLayoutParams();
        params.width = cellWidth;

        mViewGroup.setLayoutParams(params);

        mImage = mViewGroup.findViewById(R.id.visitor_item_detail_image);
        mText = mViewGroup.findViewById(R.id.visitor_item_detail_day);
    }

    public void setVisitor(Visitor visitor)
    {
        // Drops everything from the first dot on and keeps the part after the second dash, so a
        // tail of 12T08:15:00.5 ends as 12日 08:15:00. A time with fewer than two dashes throws
        // ArrayIndexOutOfBoundsException.
        String visitTime = visitor.time.split("\\.")[0];
        String day = (visitTime.split("-")[2]).replace("T", "日 ");

        mText.setText(day);
        GlideApp.with(getContext())
                .load(visitor.headshot)
                .circleCrop()
                .into(mImage);



    }
}
