/*
 * An image view that loads a URL through the app's Glide API and keeps the last URL requested so
 * callers can read it back.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cynovio.qomo.http.glide.GlideApp;

public class CustomerImageView extends AppCompatImageView {
    private String url;
    public CustomerImageView(Context context) {
        super(context);
    }

    public CustomerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        // Stored before the load starts, so getImageUrl returns it even if loading fails.
        this.url = url;
        GlideApp.with(this).load(url).into(this);
    }

    public String getImageUrl() {
        return url;
    }
}
