/*
 * Builder that collects text views and one main view; build listens to every text view and keeps
 * the main view enabled only while none of them is empty.
 */
package com.cynovio.qomo.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 输入框监听：只有所有输入框都有内容时，主按钮才可用
 */
public final class InputTextHelper implements TextWatcher {

    private final List<TextView> mViews = new ArrayList<>();
    private View mMainView;

    public static InputTextHelper with(Activity activity) {
        return new InputTextHelper();
    }

    public InputTextHelper addView(TextView view) {
        mViews.add(view);
        return this;
    }

    public InputTextHelper setMain(View view) {
        mMainView = view;
        return this;
    }

    /**
     * Call after every addView and setMain: notifyChanged uses mMainView, and views added later
     * get no listener.
     */
    public InputTextHelper build() {
        for (TextView view : mViews) {
            view.addTextChangedListener(this);
        }
        notifyChanged();
        return this;
    }

    private void notifyChanged() {
        boolean enabled = true;
        for (TextView view : mViews) {
            // Only length is checked, so whitespace counts as content; with no views added the
            // main view stays enabled.
            if (view.getText().length() == 0) {
                enabled = false;
                break;
            }
        }
        mMainView.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // An edit in any watched view rechecks all of them.
        notifyChanged();
    }
}
