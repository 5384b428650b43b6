/*
 * Lets the user write a note and attach photos as a reply to a report, then creates the reply and
 * uploads each photo against the id the server returns. initView parses the report from a JSON
 * string extra, and initData puts a single image item with no path into the image strip. Picked
 * photos are inserted at the front of the strip. Tapping an existing photo opens the editor with
 * request code 3, and its result swaps that item's path in place. Save posts the note; on success
 * it uploads every item that has a path, sets RESULT_CODE and finishes. The chosen images live
 * only as child views of mRectiLinear.
 */
package com.cynovio.qomo.ui.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.request.inspection.PostReplyApi;
import com.cynovio.qomo.http.request.inspection.PostReportPicCreateApi;
import com.cynovio.qomo.interfaces.ICaptureImageItemListener;
import com.cynovio.qomo.models.Report;
import com.cynovio.qomo.models.ReportPic;
import com.cynovio.qomo.ui.activity.ImageSelectActivity;
import com.cynovio.qomo.ui.custom.CaptureImageItem;
import com.cynovio.qomo.ui.custom.photoeditor.EditImageActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRectificationActivity extends QomoActivity implements ICaptureImageItemListener {

    /**
     * Holds one CaptureImageItem per photo plus the item added in initData; onActivityResult and
     * postReplyImage read the chosen images back from these children.
     */
    private LinearLayout mRectiLinear;
    private EditText mNoteEditText;

    /**
     * Report being answered; its id is sent with the new reply, so the "report" extra must hold
     * report JSON.
     */
    private Report mReport;

    /**
     * Result code set once the reply is created.
     */
    public static final int RESULT_CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_rectification;
    }

    @Override
    protected void initView() {
        mRectiLinear = findViewById(R.id.rectification_img_list_layout);
        mNoteEditText = findViewById(R.id.note_text);

        String report = this.getString("report");
        mReport = new Gson().fromJson(report,RectificationListActivity.ReportConstType.class);
        setRightTitle("");
        setOnClickListener(R.id.rect_save);
    }

    @Override
    protected void initData() {
        // Item with a null path; since picked photos are inserted at index 0, it stays last in the
        // strip.
        CaptureImageItem captureImageItem = new CaptureImageItem(this,null,false);
        captureImageItem.setiCaptureImageItemListener(this);
        mRectiLinear.addView(captureImageItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the editor launched from CaptureImageClick.
        if (requestCode == 3) { //图片编辑完成

            String oldPath = data.getStringExtra("oldImage");
            String newPath = data.getStringExtra("newImage");

            // The editor returned no new image, so the strip is left as it was.
            if (newPath==null) {
                return;
            }

            // Updates only the first non-default item whose path equals the edited one; the break
            // leaves any later item with the same path unchanged.
            for (int i=0;i<mRectiLinear.getChildCount();i++) {
                CaptureImageItem captureImageItem = (CaptureImageItem) mRectiLinear.getChildAt(i);
                if (!captureImageItem.isDefualtItem() && captureImageItem.getImagePath().equals(oldPath)){
                    captureImageItem.setImagePath(newPath);
                    break;
                }
            }
        }
    }

    //点击图像
    @Override
    public void CaptureImageClick(CaptureImageItem captureImageItem) {
        if (captureImageItem.isAddIconItem()) {
            // The listener keeps the activity here because inside the anonymous class "this" is
            // the listener.
            AddRectificationActivity activity = this;
            ImageSelectActivity.start(AddRectificationActivity.this,new ImageSelectActivity.OnPhotoSelectListener() {
                @Override
                public void onSelected(List<String> data) {
                    // Each picked path becomes a new item at index 0, so picking A then B, one
                    // after the other, gives the order B, A, then the path-less item.
                    for (String img:data) {
                        CaptureImageItem captureImageItem = new CaptureImageItem(activity,img,true);
                        captureImageItem.setiCaptureImageItemListener(activity);
                        mRectiLinear.addView(captureImageItem,0);
                    }
                }
                @Override
                public void onCancel() {}
            });
        }else{
            // Any other item opens the editor on its current path; the edited path comes back
            // through onActivityResult.
            Intent intent = new Intent(getContext(), EditImageActivity.class);
            intent.putExtra("filePath",captureImageItem.getImagePath());
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void CaptureImageItemDelete(CaptureImageItem captureImageItem) {
        // Removing the view also drops the photo from the upload, because postReplyImage only
        // walks the children.
        mRectiLinear.removeView(captureImageItem);
    }


    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.rect_save) {
            String text = mNoteEditText.getText().toString();

            // The reply must be created first because every picture request needs its id.
            EasyHttp.post(this).api(
                    new PostReplyApi()
                            .setNote(text)
                            .setReport(mReport.id)
            ).request(new HttpCallback<String>(this) {
                @Override
                public void onSucceed(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The "id" field of the response is the reply id that the pictures are
                        // attached to.
                        String replyId = jsonObject.getString("id");
                        //开始提交图像
                        postReplyImage(replyId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //创建回复成功，返回结果
                    toast("操作成功！");
                    // This runs even when the id could not be parsed; in that case no pictures are
                    // posted before the screen closes.
                    Intent intent = new Intent();
                    setResult(RESULT_CODE,intent);
                    finish();
                }

                @Override
                public void onFail(Exception e) {
                    toast("操作失败！");
                    super.onFail(e);
                }
            });
        }
    }

    /**
     * 提交问询图像
     * @param replyId
     */
    private void postReplyImage(String replyId) {
        // The application's default organization shop supplies the organization id sent with each
        // picture.
        QomoApplication application = (QomoApplication)getApplication();
        int count = mRectiLinear.getChildCount();
        for (int i=0;i<count;i++) {
            CaptureImageItem captureImageItem = (CaptureImageItem)mRectiLinear.getChildAt(i);
            // Items without a path, such as the one added in initData, are skipped.
            if (captureImageItem.getImagePath() != null) {
                // Each image is compressed and then base64-encoded into the request body.
                String base64Image = ToolsHelper.bitmapToBase64(ToolsHelper.compressSizeImage(captureImageItem.getImagePath()));
                // One request per image, all fired without waiting on each other; success is
                // ignored and failure shows the error message.
                EasyHttp.post(this).api(
                        new PostReportPicCreateApi()
                                .setPic(base64Image)
                                .setReply(replyId)
                                .setOrganization(application.getDefaultOrganizationShop().id)
                ).request(new HttpCallback<ReportPic>(this) {
                    @Override
                    public void onSucceed(ReportPic result) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
            }
        }
    }


}
