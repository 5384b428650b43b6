// Stand-in (small working replacement) for the widget library's setting bar, written for this app: a row
// with a left text and a right text. XML attributes (res/values/attrs_stubs.xml): app:bar_leftText,
// app:bar_rightText.
package com.hjq.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovio.qomo.R;

public class SettingBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mLeftView = new TextView(context);
        mLeftView.setTextColor(0xFF222222);
        mRightView = new TextView(context);
        mRightView.setTextColor(0xFF888888);
        addView(mLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Only the two texts are read from XML and set here; the library's bar has further options
        // (icons, text colours, a divider line) that this stub does not support.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        mLeftView.setText(array.getText(R.styleable.SettingBar_bar_leftText));
        mRightView.setText(array.getText(R.styleable.SettingBar_bar_rightText));
        array.recycle();
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public SettingBar setLeftText(int id) {
        return setLeftText(getResources().getText(id));
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public SettingBar setRightText(int id) {
        return setRightText(getResources().getText(id));
    }

    public CharSequence getRightText() {
        return mRightView.getText();
    }
}
