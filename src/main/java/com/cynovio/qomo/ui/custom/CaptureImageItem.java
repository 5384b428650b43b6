/*
 * Shows one captured image as a square tile a quarter of the screen wide, or an empty add tile
 * when built with a null path. Taps on the image, and on the delete icon when it is shown, are
 * passed with this tile to an ICaptureImageItemListener so the owner can open or remove it.
 * setImagePath swaps in a new local bitmap.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.interfaces.ICaptureImageItemListener;

public final class CaptureImageItem extends RelativeLayout implements View.OnClickListener{

    private ViewGroup mMainLayout;
    private AppCompatImageView mSnapshotImage;
    private ImageView mDeleteIcon;
    /**
     * True only when the tile was built with a null path; isDefualtItem and isAddIconItem both
     * return it, and setImagePath never changes it.
     */
    private boolean mIsAddItem = false;
    private AppCompatImageView mImageView;
    private String mImagePath;

    private ICaptureImageItemListener iCaptureImageItemListener;

    /**
     * These XML-style constructors inflate nothing, so the child views stay null; only the
     * path-based constructor builds a usable tile.
     */
    public CaptureImageItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureImageItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CaptureImageItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The context must be a QomoActivity, since it is cast to read the screen size.
     */
    public CaptureImageItem(Context context, String imagePath, boolean showDelete) {
        super(context);

        if (imagePath == null)
        {
            mIsAddItem = true;
        }

        mImagePath = imagePath;
        mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.capture_image_item_layout, this, false);
        addView(mMainLayout);

        mSnapshotImage = mMainLayout.findViewById(R.id.snapshot_image_view);
        mDeleteIcon = mMainLayout.findViewById(R.id.snapshot_delete_image);

        //屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        ((QomoActivity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels;
        int height = dm.heightPixels;
        // The cast comes before the division, so the quarter uses integer division: a
        // 1080-pixel-wide screen gives a 270 by 270 pixel tile.
        int each= (int) width/4;
        RelativeLayout capture_item = mMainLayout.findViewById(R.id.capture_item);
        ViewGroup.LayoutParams itemParam = capture_item.getLayoutParams();
        itemParam.height=each;
        itemParam.width=each;

        capture_item.setLayoutParams(itemParam);


        if (imagePath != null)
        {
            Bitmap bitmap = ToolsHelper.getLoacalBitmap(imagePath);
            mSnapshotImage.setImageBitmap(bitmap);
        }

        // Both branches make the image clickable; only showDelete also reveals and wires the
        // delete icon.
        if (showDelete)
        {
            mDeleteIcon.setVisibility(View.VISIBLE);
            mDeleteIcon.setOnClickListener(this);
            mSnapshotImage.setOnClickListener(this);
        }
        else
        {
            mSnapshotImage.setOnClickListener(this);
        }


    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The listener is called without a null check, so it
        // must be set with setiCaptureImageItemListener before any click.
        switch(v.getId())
        {
            case R.id.snapshot_delete_image:
            {
                iCaptureImageItemListener.CaptureImageItemDelete(this);
                break;
            }
            case R.id.snapshot_image_view:
            {
                iCaptureImageItemListener.CaptureImageClick(this);
                break;
            }
            default:
                break;
        }
    }

    public boolean isDefualtItem() {
        return mIsAddItem;
    }

    public String getImagePath() {
        return mImagePath;
    }

    /**
     * Loads and shows the new bitmap before storing the path.
     */
    public void setImagePath(String imagePath) {
        Bitmap bitmap = ToolsHelper.getLoacalBitmap(imagePath);
        mSnapshotImage.setImageBitmap(bitmap);


        mImagePath = imagePath;
    }

    public void setiCaptureImageItemListener(ICaptureImageItemListener iCaptureImageItemListener) {
        this.iCaptureImageItemListener = iCaptureImageItemListener;
    }

    public boolean isAddIconItem()
    {
        return mIsAddItem;
    }
}
