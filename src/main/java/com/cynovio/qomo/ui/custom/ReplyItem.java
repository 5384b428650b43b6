/*
 * Shows one reply to an inspection report: its note, date, status label and picture thumbnails,
 * plus pass and reject buttons. The isChecked flag decides whether the buttons or the status label
 * are shown. A button tap sends a PATCH with the new status. After a successful approval, a second
 * PATCH marks the parent report COMPLETE. Results go to the IReplyHandleListener, and failures are
 * also shown as a toast by this item's own onFail.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.inspection.PatchReplyApi;
import com.cynovio.qomo.http.request.inspection.PatchReportApi;
import com.cynovio.qomo.http.server.EasyHttpExtend;
import com.cynovio.qomo.interfaces.IReplyHandleListener;
import com.cynovio.qomo.models.Reply;
import com.cynovio.qomo.ui.dialog.PhotoDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

public class ReplyItem extends LinearLayout implements View.OnClickListener, OnHttpListener {
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    private QomoApplication application = (QomoApplication) getContext().getApplicationContext();

    private ViewGroup mMainView;
    private Reply mReply;
    private Button mPassBtn;
    private Button mRejectedBtn;
    private LinearLayout mCheckedArea;
    private TextView mReplyDesc;
    private LinearLayout mReplyImageArea;
    private TextView mReplyTime;
    private TextView mReplyStatus;

    private IReplyHandleListener mReplyHandleListener;

    public ReplyItem(Context context, Reply reply, boolean isChecked, IReplyHandleListener replyHandleListener) {
        super(context);

        mReplyHandleListener = replyHandleListener;

        mMainView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.reply_item_layout, this, false);
        addView(mMainView);

        mPassBtn = mMainView.findViewById(R.id.pass_btn);
        mPassBtn.setOnClickListener(this);

        mRejectedBtn = mMainView.findViewById(R.id.rejected_btn);
        mRejectedBtn.setOnClickListener(this);

        mCheckedArea = mMainView.findViewById(R.id.checked_btn_area);

        mReplyDesc = mMainView.findViewById(R.id.reply_desc);
        mReplyImageArea = mMainView.findViewById(R.id.reply_image_layout);
        mReplyTime = mMainView.findViewById(R.id.reply_time);
        mReplyStatus = mMainView.findViewById(R.id.reply_status);

        // The reviewer's buttons and the status label are mutually exclusive: checked mode hides
        // the label, and any other mode hides the buttons.
        if (isChecked) {
            mReplyStatus.setVisibility(GONE);
        } else {
            mCheckedArea.setVisibility(GONE);
        }

        mReply = reply;
        mReplyDesc.setText(mReply.note);
        // created_time must have at least ten characters, since only its first ten are kept for
        // display.
        mReplyTime.setText(mReply.created_time.substring(0, 10).replace("T", " "));

        if (mReply.pics.size() == 0) {
            mReplyImageArea.setVisibility(GONE);
        }

        // The default label is kept for any status other than REJECTED or APPROVED. Those two also
        // change the text color to red or green.
        String statusStr = "待处理";
        if (mReply.status.equals("REJECTED")) {
            mReplyStatus.setTextColor(Color.RED);
            statusStr = "未通过";
        }
        if (mReply.status.equals("APPROVED")) {
            mReplyStatus.setTextColor(Color.GREEN);
            statusStr = "通过";
        }
        mReplyStatus.setText(statusStr);

        // One thumbnail is added per picture. A tap opens a PhotoDialog with the URL that the
        // tapped view holds.
        for (int i = 0; i < mReply.pics.size(); i++) {
            CustomerImageView imageView = new CustomerImageView(getContext());

            imageView.setPadding(10, 5, 10, 0);
            imageView.setImageUrl(mReply.pics.get(i).pic);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomerImageView imageView = (CustomerImageView)v;
                    new PhotoDialog.Builder(getContext()).setImageUrl(imageView.getImageUrl()).show();
                }
            });

            mReplyImageArea.addView(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        // The reply id becomes the request key, so one request object serves both buttons and only
        // the status differs.
        PatchReplyApi apiRequest = new PatchReplyApi();
        apiRequest.urkKey = mReply.id;

        switch (v.getId()) {
            case R.id.pass_btn:
                apiRequest.setStatus("APPROVED");
                // The HttpCallback wraps this item as its listener, so calling super.onFail below
                // forwards the error to this class's onFail toast.
                EasyHttpExtend.patch(application).api(apiRequest).request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String s) {
                        if (mReplyHandleListener != null) {
                            mReplyHandleListener.success(mReply);
                        }

                        //响应成功再调report接口
                        DoReportPassRequest();
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (mReplyHandleListener != null) {
                            mReplyHandleListener.faild(mReply);
                        }

                        super.onFail(e);
                    }
                });

                break;
            case  R.id.rejected_btn:
                apiRequest.setStatus("REJECTED");
                EasyHttpExtend.patch(application).api(apiRequest).request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String s) {
                        if (mReplyHandleListener != null) {
                            mReplyHandleListener.success(mReply);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (mReplyHandleListener != null) {
                            mReplyHandleListener.faild(mReply);
                        }

                        super.onFail(e);
                    }
                });
                break;
            default:
                break;
        }
    }

    /*
    * 回复通过后，将report状态置为COMPLETE
    * */
    private void DoReportPassRequest() {
        PatchReportApi reportReqApi = new PatchReportApi();
        // Keyed by the reply's report field, so the report this reply belongs to is marked
        // COMPLETE.
        reportReqApi.urkKey = mReply.report;
        reportReqApi.setStatus("COMPLETE");
        EasyHttpExtend.patch(application).api(reportReqApi).request(new HttpCallback<String>(this) {
            @Override
            public void onFail(Exception e) {
                // Failures here reach only the toast. The reply listener is not told.
                super.onFail(e);
            }

            @Override
            public void onSucceed(String s) {
            }
        });
    }

    @Override
    public void onFail(Exception e) {
        // Handles every error forwarded by the callbacks above and shows the exception message as
        // a long toast.
        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSucceed(Object result) {
    }
}
