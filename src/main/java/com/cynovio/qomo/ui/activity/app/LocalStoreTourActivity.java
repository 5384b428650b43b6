/*
 * Collects one local store inspection report: a problem description, a question category chosen in
 * LocalStoreTourQuestionClass (request 2), a handler chosen in LocalStoreTourHandler (request 1),
 * and a row of photo items. onActivityResult copies each picker's extras into fields that
 * postReportCreate reads later, so saving needs both pickers to have returned first. Saving posts
 * the report, then uses the returned report id to upload each photo as Base64 in its own request,
 * clearing the text fields and removing each photo as its upload succeeds. Choosing another
 * organization in the title bar resets the form to a single initial capture item.
 */
package com.cynovio.qomo.ui.activity.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.helper.InputTextHelper;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.request.inspection.PostReportCreateApi;
import com.cynovio.qomo.http.request.inspection.PostReportPicCreateApi;
import com.cynovio.qomo.interfaces.ICaptureImageItemListener;
import com.cynovio.qomo.models.Category;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.ReportPic;
import com.cynovio.qomo.models.Template;
import com.cynovio.qomo.ui.activity.ImageSelectActivity;
import com.cynovio.qomo.ui.custom.CaptureImageItem;
import com.cynovio.qomo.ui.custom.photoeditor.EditImageActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 本地门店巡检
 */
public class LocalStoreTourActivity extends QomoActivity implements ICaptureImageItemListener, View.OnClickListener {
    
    private EditText mWtmsText;
    private LinearLayout mCaptureListLayout;
    private TextView mCaptureListHide;
    private TextView mQuestionClass;
    private TextView mHandler;
    private Button mSave;
    /**
     * Map of handler user id to username returned by LocalStoreTourHandler; it is sent back to
     * that screen on each open and its key becomes the report's handler at save.
     */
    private Map<String, String> mHandlerList;
    /**
     * Category template parsed from the question picker's "itemResult" JSON; its title fills
     * mQuestionClass and its id is sent as the report template.
     */
    private Template<Category> mQuestionResult;
    /**
     * The question picker's own "selectData" map, sent back unchanged when the picker is reopened.
     */
    private Map<String, String> mQuestionMap;
    /**
     * Total score as text from the picker; Integer.parseInt converts it at save.
     */
    private String mQuestionScore;
    /**
     * The picker's "resultSelect" string, sent as the report grades.
     */
    private String mQuestionResultList;

    /**
     * On an organization change, shows the new name and clears the three text inputs; the photo
     * row is rebuilt only when it holds at least two children, meaning a photo sits beside the
     * initial item.
     */
    @Override
    public void OnTitleBarRightClickCallback(Organization organization) {
        setRightTitle(organization.name);
        //清除数据
        mHandler.setText("");
        mQuestionClass.setText("");
        mWtmsText.setText("");
        if (mCaptureListLayout.getChildCount() < 2) return;
        mCaptureListLayout.removeAllViewsInLayout();
        // Emptying the hidden marker together with the photos keeps it in step with the rebuilt
        // row, which has only a fresh initial item.
        mCaptureListHide.setText("");
        CaptureImageItem captureImageItem = new CaptureImageItem(this, null, false);
        captureImageItem.setiCaptureImageItemListener(this);
        this.mCaptureListLayout.addView(captureImageItem);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_store_tour;
    }

    @Override
    protected void initView() {
        mCaptureListLayout = findViewById(R.id.local_capture_list_layout);
        mCaptureListHide = findViewById(R.id.local_capture_list_layout_hide);
        mWtmsText = findViewById(R.id.local_wtms_text);
        mQuestionClass = findViewById(R.id.local_question_class);
        mHandler = findViewById(R.id.local_handler);
        mSave = findViewById(R.id.local_store_save);
        setOnClickListener(mQuestionClass, mHandler, mSave);

        // mCaptureListHide is a hidden marker whose text becomes "hide" once photos are added, so
        // the helper sees photo presence as a fourth input alongside the other three fields.
        InputTextHelper.with(this)
                .addView(mWtmsText)
                .addView(mCaptureListHide)
                .addView(mQuestionClass)
                .addView(mHandler)
                .setMain(mSave)
                .build();
    }

    /**
     * 添加默认拍照功能
     */
    @Override
    protected void initData() {
        // Gray rounded background (radius 10 px) for the problem description box.
        GradientDrawable border = new GradientDrawable();
        border.setColor(getResources().getColor(R.color.gray_line)); //设置边框的背景色
        border.setCornerRadius(10); // 设置半径
        mWtmsText.setBackground(border);

        // Initial item with a null path; photos are later inserted at index 0, so this item always
        // stays last in the row.
        CaptureImageItem captureImageItem = new CaptureImageItem(this, null, false);
        captureImageItem.setiCaptureImageItemListener(this);
        this.mCaptureListLayout.addView(captureImageItem);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Request codes are 1 for the handler picker, 2 for the question picker and 3 for the
        // image editor; onActivityResult routes on these values.
        switch (view.getId()) {
            case R.id.local_question_class:
                Intent intent = new Intent(getContext(), LocalStoreTourQuestionClass.class);

                // The earlier selection is passed back only once a category with an id has been
                // chosen.
                if (mQuestionResult != null && mQuestionResult.id != null) {
                    intent.putExtra("selectData", (Serializable) mQuestionMap);
                    intent.putExtra("itemId", mQuestionResult.id);
                }
                startActivityForResult(intent, 2);
                break;
            case R.id.local_handler:
                Intent handlerIntent = new Intent(getContext(), LocalStoreTourHandler.class);
                handlerIntent.putExtra("handlerList", (Serializable) mHandlerList);
                startActivityForResult(handlerIntent, 1);
                break;
            case R.id.local_store_save:
                postReportCreate();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 marks a confirmed pick; LocalStoreTourHandler sets it in onRightClick.
        if (requestCode == 1 && resultCode == 2) {
            mHandlerList = (Map<String, String>) data.getSerializableExtra("list");
            Iterator<Map.Entry<String, String>> iterator = mHandlerList.entrySet().iterator();
            String userNames = "";
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Names are joined with no separator; the handler screen returns one entry, so
                // this is just that user's name.
                userNames += entry.getValue();
            }
            mHandler.setText(userNames);
        }
        if (requestCode == 2 && resultCode == 2) {
            mQuestionMap = (Map<String, String>) data.getSerializableExtra("selectData");
            // The extra is turned into a string and parsed with fastjson into a raw Template.
            mQuestionResult = JSON.parseObject(String.valueOf(data.getSerializableExtra("itemResult")), Template.class);
            mQuestionScore = data.getStringExtra("totalScore");
            mQuestionResultList = data.getStringExtra("resultSelect");
            mQuestionClass.setText(mQuestionResult.title);
        }
        // The editor result is handled whatever its result code; the first photo whose path equals
        // "oldImage" takes the new path, and nothing changes when "newImage" is absent.
        if (requestCode == 3) {
            String oldImagePath = data.getStringExtra("oldImage");
            String newImage = data.getStringExtra("newImage");
            if (newImage == null) return;
            for (int i = 0; i < mCaptureListLayout.getChildCount(); i++) {
                CaptureImageItem captureImageItem = (CaptureImageItem) mCaptureListLayout.getChildAt(i);
                // The initial item is skipped before its path is compared.
                if (captureImageItem.isDefualtItem()) continue;
                if (captureImageItem.getImagePath().equals(oldImagePath)) {
                    captureImageItem.setImagePath(newImage);
                    return;
                }
            }

        }
    }

    /***
     * 照片增加或编辑
     */
    @Override
    public void CaptureImageClick(CaptureImageItem item) {
        // The add item opens the picker. Any other item opens the editor with its own path, and
        // the result comes back as request 3.
        if (item.isAddIconItem()) {
            final LocalStoreTourActivity activity = this;
            ImageSelectActivity.start(this, new ImageSelectActivity.OnPhotoSelectListener() {
                @Override
                public void onSelected(List<String> data) {
                    for (String imagePath : data) {
                        CaptureImageItem captureImageItem = new CaptureImageItem(activity, imagePath, true);
                        captureImageItem.setiCaptureImageItemListener(activity);
                        // Each selection goes to index 0, so picking [a, b] gives the order b, a,
                        // then the initial item.
                        mCaptureListLayout.addView(captureImageItem, 0);
                        mCaptureListHide.setText("hide");
                    }
                }

                @Override
                public void onCancel() {
                    toast("取消了");
                }
            });
        } else {
            Intent intent = new Intent(getContext(), EditImageActivity.class);
            intent.putExtra("filePath", item.getImagePath());
            startActivityForResult(intent, 3);
        }
    }

    /***
     * 照片删除
     */
    @Override
    public void CaptureImageItemDelete(CaptureImageItem item) {
        // The child count is read before removal, so a count under 3 (for example one photo plus
        // the initial item) means this deletion leaves no photos, and the marker is cleared.
        int childCount = mCaptureListLayout.getChildCount();
        if (childCount < 3) mCaptureListHide.setText("");
        for (int i = 0; i < childCount; i++) {
            CaptureImageItem child = (CaptureImageItem) mCaptureListLayout.getChildAt(i);
            // Items are matched by path and only the first match is removed, so one of two
            // duplicate paths stays.
            if (item.getImagePath().equals(child.getImagePath())) {
                mCaptureListLayout.removeViewAt(i);
                return;
            }
        }

    }

    /***
     * 巡检申请
     */
    public void postReportCreate() {
        // The default shop's id is captured as final so the report callback can pass it on to the
        // photo uploads.
        final String organization = ((QomoApplication) getActivity().getApplication()).getDefaultOrganizationShop().id;
        int score = Integer.parseInt(mQuestionScore);
        String problem = mWtmsText.getText().toString();
        String handler = null;
        // handler ends up as the key of the last entry visited; the handler screen returns one
        // entry, so it is that user's id.
        for (Map.Entry<String, String> entry : mHandlerList.entrySet()) {
            handler = entry.getKey();
        }
        EasyHttp.post(this).api(new PostReportCreateApi().setGrades(mQuestionResultList)
                .setProblem(problem)
                .setHandler(handler)
                .setOrganization(organization)
                .setTemplate(mQuestionResult.id)
                .setScore(score))
                .request((new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String data) {
                        try {
                            // The response's "id" is the new report id. Photos are uploaded only
                            // after the report exists, and a parse failure is just logged, so no
                            // photos are sent.
                            JSONObject dataJson = new JSONObject(data);
                            String report = dataJson.getString("id");
                            postReportPicCreate(report, organization);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                }));
    }

    /***
     * 巡检图片
     */
    public void postReportPicCreate(String report, String organization) {

        // Each photo item goes out in its own request. The count is captured before any callback
        // removes a view, and childAt is held as final so each success removes the exact item it
        // uploaded.
        final int childCount = mCaptureListLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final CaptureImageItem childAt = (CaptureImageItem) mCaptureListLayout.getChildAt(i);
            // Children without an image path are skipped, so only actual photos are uploaded.
            if (childAt == null || childAt.getImagePath() == null) continue;
            // The image is compressed before Base64 encoding to keep the request body small.
            Bitmap bitmap = ToolsHelper.compressSizeImage(childAt.getImagePath());
            String base64Bitmap = ToolsHelper.bitmapToBase64(bitmap);
            EasyHttp.post(this).api(new PostReportPicCreateApi().setPic(base64Bitmap)
                    .setReport(report).setOrganization(organization))
                    .request((new HttpCallback<ReportPic>(this) {
                        @Override
                        public void onSucceed(ReportPic data) {
                            // Every successful upload clears the fields and shows the success
                            // toast again, once per photo.
                            mHandler.setText("");
                            mQuestionClass.setText("");
                            mWtmsText.setText("");
                            // remove the uploaded item itself; indices shift after earlier removals
                            mCaptureListLayout.removeView(childAt);
                            toast(R.string.common_step_commit_success);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            toast(e.getMessage());
                        }
                    }));
        }
    }

}
