/*
 * Dialog whose only content is an image. setImageUrl starts the Glide load into it at once, and
 * the click handler set in the constructor dismisses the dialog.
 */
package com.cynovio.qomo.ui.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.http.glide.GlideApp;
import com.hjq.base.BaseDialog;

/**
 *    desc   : 查看大图，点图片关闭
 */
public final class PhotoDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final ImageView mImageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.photo_dialog);
            mImageView = findViewById(R.id.iv_photo_image);
            mImageView.setOnClickListener(v -> dismiss());
        }

        public Builder setImageUrl(String url) {
            // The load is tied to the builder's context.
            GlideApp.with(getContext()).load(url).into(mImageView);
            return this;
        }
    }
}
