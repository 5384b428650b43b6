// Stand-in (small working replacement) for the title-bar library, written for this app: a bar with a back
// view on the left, a centred title and a right title, each reporting clicks to the bar's listener.
// XML attributes (res/values/attrs_stubs.xml): app:bar_title, app:bar_rightTitle. Without a title the bar
// shows the label of the activity it sits in.
package com.hjq.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynovio.qomo.R;
import com.hjq.bar.style.TitleBarLightStyle;

/**
 * Builds a bar of three clickable text views, styled by the static style from initStyle or, before
 * that call, a fresh light style. The left view shows a back arrow, the centre shows bar_title or
 * else the activity's label, and the right shows bar_rightTitle. One listener gets every click,
 * and a click on any view other than the left or title view counts as a right click.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    public interface OnTitleBarListener {
        void onLeftClick(View v);

        void onTitleClick(View v);

        void onRightClick(View v);
    }

    private static TitleBarLightStyle sStyle;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public static void initStyle(TitleBarLightStyle style) {
        sStyle = style;
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TitleBarLightStyle style = sStyle != null ? sStyle : new TitleBarLightStyle(context);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        CharSequence title = array.getText(R.styleable.TitleBar_bar_title);
        CharSequence rightTitle = array.getText(R.styleable.TitleBar_bar_rightTitle);
        array.recycle();
        if (title == null && context instanceof Activity) {
            title = ((Activity) context).getTitle();
        }

        mLeftView = addText(Gravity.START, null, style);
        mTitleView = addText(Gravity.CENTER_HORIZONTAL, title, style);
        mRightView = addText(Gravity.END, rightTitle, style);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setSingleLine();

        Drawable icon = style.getBackIcon();
        if (icon != null) {
            int size = dp(16);
            icon.setBounds(0, 0, size / 2, size);
            mLeftView.setCompoundDrawables(icon, null, null, null);
        }
        if (getBackground() == null) {
            setBackground(style.getBackground());
        }
        setMinimumHeight(dp(48));
    }

    private TextView addText(int gravity, CharSequence text, TitleBarLightStyle style) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(14), 0, dp(14), 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(style.getTextColor());
        view.setText(text);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else {
            mListener.onRightClick(v);
        }
    }

    public TitleBar setRightTitle(CharSequence title) {
        mRightView.setText(title);
        return this;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
