/*
 * Loads the image at the given path, lets the user draw red freehand strokes on a mutable copy,
 * and saves that copy as a JPEG in the cache directory. initView sets a cancelled default result
 * and the paint. initData builds the bitmap and its canvas. onTouch turns each move into a line
 * segment on that canvas. onRightClick writes the file only if something was drawn, then returns
 * the result.
 */
package com.cynovio.qomo.ui.custom.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.helper.ToolsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片编辑：手指拖动在图片上画红线，保存为新文件。
 * 结果总是带 oldImage（原图路径）和 newImage（新图路径，没有修改或直接返回时为 null）
 */
public final class EditImageActivity extends QomoActivity implements View.OnTouchListener {

    private ImageView mImageView;
    private String mFilePath;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 上一个触摸点（图片坐标），抬起后为 null */
    private float[] mLastPoint;
    private boolean mEdited;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_image;
    }

    @Override
    protected void initView() {
        mFilePath = getString("filePath");
        // 返回键直接退出时也带回结果（调用方不判空）
        setResult(RESULT_CANCELED, new Intent().putExtra("oldImage", mFilePath));
        mImageView = findViewById(R.id.edit_image_view);
        mImageView.setOnTouchListener(this);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The width is in bitmap pixels because strokes are drawn on the bitmap, so on screen the
        // line looks thinner or thicker depending on the image's scaling.
        mPaint.setStrokeWidth(8);
    }

    @Override
    protected void initData() {
        setRightTitle(R.string.btn_save);
        Bitmap bitmap = ToolsHelper.getLoacalBitmap(mFilePath);
        // If loading fails, no canvas exists: touches are ignored and saving returns only the
        // original path.
        if (bitmap == null) {
            return;
        }
        // The copy is made mutable because a Canvas can only draw on a mutable bitmap.
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mBitmap);
        mImageView.setImageBitmap(mBitmap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mCanvas == null) {
            return false;
        }
        // 视图坐标换算成图片坐标
        float[] point = {event.getX(), event.getY()};
        Matrix matrix = new Matrix();
        // Example: with an image matrix that scales by 2 and shifts by (40, 0), a touch at view
        // point (240, 100) maps to bitmap point (100, 50).
        mImageView.getImageMatrix().invert(matrix);
        matrix.mapPoints(point);
        // A down event only records the start point; each later move draws from the previous point
        // to the current one.
        if (event.getAction() == MotionEvent.ACTION_MOVE && mLastPoint != null) {
            mCanvas.drawLine(mLastPoint[0], mLastPoint[1], point[0], point[1], mPaint);
            mEdited = true;
            mImageView.invalidate();
        }
        mLastPoint = event.getAction() == MotionEvent.ACTION_UP ? null : point;
        return true;
    }

    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent().putExtra("oldImage", mFilePath);
        if (mEdited) {
            File file = new File(getCacheDir(), "edit_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                toast(e.getMessage());
                return;
            }
            intent.putExtra("newImage", file.getPath());
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
