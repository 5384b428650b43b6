/*
 * Lets the user pick or type an HTTP API base URL and stores it on the application object. The
 * preset buttons only fill the input field. Save trims the text and accepts it only if it exactly
 * equals one of two fixed URLs. It then sets the URL on the application, re-initialises HTTP
 * through it, and closes the screen.
 */
package com.cynovio.qomo.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;

public class HttpSettingActivity extends QomoActivity
{
    private TextView mCurrentHttpApiText;
    private EditText mInputApiUrlEditText;
    private Button mProductBtn, mStagingBtn, mDevBtn, mSaveBtn;

    @Override protected int getLayoutId()
    {
        return R.layout.activity_http_setting;
    }

    @Override protected void initView()
    {
        mCurrentHttpApiText = findViewById(R.id.current_http_api_text);

        mProductBtn = findViewById(R.id.product_btn);
        mStagingBtn = findViewById(R.id.staging_btn);
        mDevBtn = findViewById(R.id.dev_btn);
        mSaveBtn = findViewById(R.id.save_btn);
        mInputApiUrlEditText = findViewById(R.id.api_http_text);
        // Makes this activity the click handler for all four buttons; onClick dispatches on the
        // clicked view's id.
        setOnClickListener(new int[]{R.id.product_btn, R.id.staging_btn, R.id.dev_btn, R.id.save_btn});
    }

    @Override protected void initData()
    {
        QomoApplication qomoApplication = (QomoApplication) getActivity().getApplication();
        // Shows the URL the application currently holds; the input field is filled only by the
        // preset buttons or by typing.
        mCurrentHttpApiText.setText(qomoApplication.getHttpUrl());
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.product_btn:
                mInputApiUrlEditText.setText("https://central.app.example/api/");
                break;
            case R.id.staging_btn:
                mInputApiUrlEditText.setText("");
                break;
            case R.id.dev_btn:
                mInputApiUrlEditText.setText("https://central.dev.app.example/api/");
                break;
            case R.id.save_btn:
                // Trimming lets input with surrounding spaces still match the exact comparisons
                // below.
                String inputUrl = mInputApiUrlEditText.getText().toString().trim();
                if (!inputUrl.equals("https://central.app.example/api/") && !inputUrl
                        .equals("https://central.dev.app.example/api/"))
                {
                    toast("请选择正确的连接！");
                    // Leaves the application's URL unchanged and keeps the screen open.
                    return;
                }
                QomoApplication qomoApplication = (QomoApplication) getActivity().getApplication();
                qomoApplication.setHttpUrl(inputUrl);
                // Runs after setHttpUrl, so the new URL is already stored when HTTP is
                // re-initialised.
                qomoApplication.initHttp();
                toast("嗯？？不错！你打开新世界的大门");
                finish();
                break;
            default:
                break;
        }
    }
}
