/*
 * Builds one gateway card: a thumbnail, the gateway name and an online label, and a tap opens
 * RemoteStoreTourActivity for that gateway. All the setup runs inside the constructor through
 * initData. It inflates the layout, picks the saved capture image or a built-in picture, and sizes
 * the image from the screen's horizontal DPI. It then logs in to the device through FunSupport and
 * asks for its status on the calling thread. Call setOrgAndId before the user taps, or the
 * organization extras are sent as null.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.cynovio.qomo.R;
import com.cynovio.qomo.helper.ToolsHelper;
import com.cynovio.qomo.http.glide.GlideApp;
import com.cynovio.qomo.models.Gateway;
import com.cynovio.qomo.ui.activity.app.RemoteStoreTourActivity;
import com.lib.funsdk.support.FunPath;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevType;

import java.io.File;

public class GatewayItem extends LinearLayout implements View.OnClickListener {
    private final Gateway mGateway;
    private ImageView mImage;
    private TextView mGatewayNameText;
    private TextView mOnlineText;

    private String mOrgName;
    private String mOrgId;

    /**
     * Tag text for logging; nothing in this class reads it.
     */
    private String TAG = "GatewayItem======";

    private ViewGroup mMainLayout;

    public GatewayItem(Context context, Gateway gateway) {
        this(context, null, gateway);
    }

    public GatewayItem(Context context, AttributeSet attrs, Gateway gateway) {
        this(context, null, 0, gateway);
    }

    public GatewayItem(Context context, AttributeSet attrs, int defStyleAttr, Gateway gateway) {
        this(context, null, 0, 0, gateway);
    }

    /**
     * Every shorter constructor ends here. The gateway is stored before initData, which reads it
     * at once.
     */
    public GatewayItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Gateway gateway) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mGateway = gateway;
        initData();
        this.setClickable(true);
        this.setOnClickListener(this);
    }

    public void setOrgAndId(String name, String id) {
        mOrgName = name;
        mOrgId = id;
    }

    private void initData() {
        // The layout is inflated with this view as parent but not attached, so its own layout
        // params apply, and then added as the only child.
        mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.gateway_item_layout, this, false);
        addView(mMainLayout);

        mGatewayNameText = mMainLayout.findViewById(R.id.gateway_name);
        mOnlineText = mMainLayout.findViewById(R.id.gateway_online);
        mImage = mMainLayout.findViewById(R.id.gateway_image);


        // The capture file path depends only on the gateway id, so a saved snapshot from an
        // earlier session is found here.
        String capturePath = FunPath.getCaptureDefualtImage(mGateway.gateway_id);

        // A saved capture is shown with 10dip rounded corners. Without one, the camera_bk mipmap
        // is shown with 20dip corners.
        if (new File(capturePath).exists()) {
            GlideApp.with(this).load(ToolsHelper.getLoacalBitmap(capturePath)).transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()))).into(mImage);

        } else {
            GlideApp.with(this).load(R.mipmap.camera_bk).transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics())))
                    .into(mImage);
        }

        mGatewayNameText.setText(mGateway.name);


        float xdpi = getContext().getResources().getDisplayMetrics().xdpi;
        float ydpi = getContext().getResources().getDisplayMetrics().ydpi;

        ViewGroup.LayoutParams layoutParams = mImage.getLayoutParams();
        // The height is 0.4 times the horizontal DPI, truncated and read as dip. For example, xdpi
        // 400 gives height 160dip and width 400dip, and both are then scaled to pixels by the
        // display density.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) (0.4 * (int) xdpi), this.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xdpi, this.getResources().getDisplayMetrics());
        mImage.setLayoutParams(layoutParams);


        //检测在线状态
        String password = "";
        String fingerPrint = mGateway.fingerprint;
        // The fingerprint must be non-null. "a:b" gives user "a" and password "b", and with no
        // colon the password stays empty.
        String[] fingerPrints = fingerPrint.split(":");

        if (fingerPrints.length > 1) {
            password = fingerPrints[1];
        }

        // The status text is set only when login returns true. Otherwise the label keeps the text
        // from the layout.
        if (FunSupport.getInstance().requestDeviceLogin(mGateway.gateway_id, fingerPrints[0], password)) {
            boolean status = FunSupport.getInstance().requestDeviceStatus(FunDevType.EE_DEV_NORMAL_MONITOR, mGateway.gateway_id);
            mOnlineText.setText(status ? R.string.app_gateway_status_online : R.string.app_gateway_status_off_online);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the gateway id plus the organization name and id stored by setOrgAndId.
        Intent intent = new Intent(getContext(), RemoteStoreTourActivity.class);
        intent.putExtra("FUN_DEVICE_ID", mGateway.gateway_id);
        intent.putExtra("ORG_NAME", mOrgName);
        intent.putExtra("ORG_ID", mOrgId);

        getContext().startActivity(intent);
    }
}
