/*
 * Lets a caller pick one or more images through the system content picker and returns file paths
 * of local copies. start() parks the callback in a static field and launches this activity, and
 * onCreate opens the picker. On a successful result, onActivityResult copies each returned content
 * Uri into the cache directory through copyToCache. It then calls onSelected with the paths, or
 * onCancel when none were copied, if a listener is held, and always finishes.
 */
package com.cynovio.qomo.ui.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hjq.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：交给系统的图片选择器，把选中的图片拷贝到缓存目录，回调文件路径
 */
public final class ImageSelectActivity extends BaseActivity {

    private static final int REQUEST_PICK = 1;

    /** 当前这次选择的回调，回调后清空 */
    private static OnPhotoSelectListener sListener;

    /**
     * Only one callback is held at a time, so a second start before the first result arrives
     * replaces the first listener.
     */
    public static void start(BaseActivity activity, OnPhotoSelectListener listener) {
        sListener = listener;
        activity.startActivity(new Intent(activity, ImageSelectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, so the picker is not opened a second time while
        // its result is still pending.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listener is taken and cleared before any callback, so each start yields at most one
        // callback.
        OnPhotoSelectListener listener = sListener;
        sListener = null;
        List<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Multi-selection results arrive as ClipData, while a single pick may only fill
            // getData.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    copyToCache(clip.getItemAt(i).getUri(), paths);
                }
            } else if (data.getData() != null) {
                copyToCache(data.getData(), paths);
            }
        }
        if (listener != null) {
            // A cancelled pick, an empty result and a selection whose copies all failed all end in
            // onCancel.
            if (paths.isEmpty()) {
                listener.onCancel();
            } else {
                listener.onSelected(paths);
            }
        }
        finish();
    }

    /**
     * 选择器给的是内容地址，调用方要的是文件路径，所以拷贝一份到缓存目录
     */
    private void copyToCache(Uri uri, List<String> paths) {
        // paths.size() counts the copies made so far, so three images copied in the same
        // millisecond T become select_T_0.jpg, select_T_1.jpg and select_T_2.jpg.
        File file = new File(getCacheDir(), "select_" + System.currentTimeMillis() + "_" + paths.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            paths.add(file.getPath());
        } catch (Exception e) {
            // A failed copy leaves no partial file and adds no path, so the next image reuses the
            // same index.
            file.delete();
        }
    }

    public interface OnPhotoSelectListener {

        void onSelected(List<String> data);

        void onCancel();
    }
}
