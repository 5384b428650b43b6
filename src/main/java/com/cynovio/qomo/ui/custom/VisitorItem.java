/*
 * A swipeable list row for one visitor record. It shows the headshot, a returning-visitor marker,
 * the customer name and membership label, the record time, and age and gender. initLayout wraps
 * the row content with SmartSwipe, using the customer_face view as a sliding right drawer. Opening
 * the drawer reports SwipeWrapperBegin and then SwipeWrapperEnd to the listener, and closing it
 * reports SwipeWrapperReturn. Taps on the row or the relation button send the visitor and a type
 * string to the listener, but only when the visitor has a customer. SwiperClose closes the drawer
 * from outside, and both swipes and taps need a non-null listener.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;
import com.billy.android.swipe.consumer.SlidingConsumer;
import com.billy.android.swipe.listener.SwipeListener;
import com.cynovio.qomo.R;
import com.cynovio.qomo.action.ToastAction;
import com.cynovio.qomo.http.glide.GlideApp;
import com.cynovio.qomo.interfaces.IVisitorItemListener;
import com.cynovio.qomo.models.Customer;
import com.cynovio.qomo.models.Visitor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public final class VisitorItem extends LinearLayout implements ToastAction, View.OnClickListener {

    private final Visitor<Customer, String> mVisitor;
    private Context mContext;
    private ViewGroup mMainLayout;
    private AppCompatImageView mHeadImage;
    private ImageView mGenderImage;
    private TextView mAgeText;
    private TextView mVisitorType;
    private TextView mRecordTimeText;
    private TextView mUserTypeText;
    private TextView mUserNameText;
    private RelativeLayout mCustomerFace;
    private Button mCustomerFaceRelation;
    private LinearLayout mVisitorLayout;
    /**
     * Maps a customer's membership_level code to its display label. It is read only when the
     * visitor has a customer, and must be non-null then.
     */
    private Map<String, String> mMembershipLevelMap;


    private IVisitorItemListener visitorItemListener;

    /**
     * Assigned at the end of initLayout. SwiperClose reads its first consumer.
     */
    SmartSwipeWrapper smartSwipeWrapper = null;

    public VisitorItem(Context context, Visitor<Customer, String> visitor, Map membershipLevelMap, IVisitorItemListener listener) {

        super(context);
        mVisitor = visitor;
        mContext = context;
        mMembershipLevelMap = membershipLevelMap;
        visitorItemListener = listener;
        initLayout();
    }

    private void initLayout() {

        this.addView(mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.visitor_item_layout, this, false));
        mHeadImage = mMainLayout.findViewById(R.id.head_image);
        mGenderImage = mMainLayout.findViewById(R.id.gender_type_image);
        mAgeText = mMainLayout.findViewById(R.id.age_text);
        mVisitorType = mMainLayout.findViewById(R.id.visitor_type);
        mRecordTimeText = mMainLayout.findViewById(R.id.record_time_text);
        mUserTypeText = mMainLayout.findViewById(R.id.user_type);
        mUserNameText = mMainLayout.findViewById(R.id.user_name_text);
        mCustomerFace = mMainLayout.findViewById(R.id.customer_face);
        mVisitorLayout = mMainLayout.findViewById(R.id.visitor_item_layout_wrap);
        mCustomerFaceRelation = mMainLayout.findViewById(R.id.customer_face_relation);

        // A null or empty headshot URL falls back to the bundled default icon. Either image is
        // cropped to a circle.
        if (mVisitor.headshot != null && mVisitor.headshot.length() > 0) {
            GlideApp.with(this).load(mVisitor.headshot).circleCrop().into(mHeadImage);
        } else {
            GlideApp.with(this).load(R.mipmap.icon_default1).circleCrop().into(mHeadImage);
        }

        // The returning-visitor marker is hidden only for first-time visitors.
        if (mVisitor.returning == false) mVisitorType.setVisibility(GONE);
        if (mVisitor.customer != null) {
            // A customer with no name keeps the layout's default name text.
            if (mVisitor.customer.name != null) mUserNameText.setText(mVisitor.customer.name);

            // A level code missing from the map, or mapped to an empty label, shows the default
            // "普客" label.
            String userType = mMembershipLevelMap.get(mVisitor.customer.membership_level);
            String userLevel = "普客";
            if (userType != null && userType.length() > 0) userLevel = userType;
            mUserTypeText.setText(userLevel);
        }

        // Shown without the zone offset because withOffset is false. A time that fails to parse shows
        // an empty string.
        mRecordTimeText.setText(DateToDateString(TransformTime(mVisitor.time, false)));
        // attributes is parsed only for anonymous visitors, so known customers show age and gender
        // from their profile whatever attributes holds. Any exception below leaves the remaining
        // views at their layout defaults.
        try {
            // Age is the current year minus the number before the first '-' of the birthday, so
            // month and day are ignored. A birthday whose year is 30 below the current one shows
            // 30. A null birthday or a non-numeric year throws, which skips the gender step too.
            if (mVisitor.customer != null) {
                Calendar cal = Calendar.getInstance();
                String birthday = mVisitor.customer.birthday;
                int age = cal.get(Calendar.YEAR) - Integer.valueOf(birthday.split("-")[0]);
                mAgeText.setText(String.valueOf(age));
                String gender = mVisitor.customer.gender;
                // A gender other than "M" or "F" keeps the layout's default icon.
                if (gender.equals("M")) {
                    mGenderImage.setImageResource(R.drawable.gender_m);
                }
                if (gender.equals("F")) {
                    mGenderImage.setImageResource(R.drawable.gender_w);
                }

            } else {
                // For an anonymous visitor, attributes must be a JSON object with an int "age" and
                // a string "gender".
                JSONObject attributes = new JSONObject(mVisitor.attributes);
                int age = attributes.getInt("age");
                mAgeText.setText(String.valueOf(age));
                String gender = attributes.getString("gender");
                if (gender.equals("M")) {
                    mGenderImage.setImageResource(R.drawable.gender_m);
                }
                if (gender.equals("F")) {
                    mGenderImage.setImageResource(R.drawable.gender_w);
                }
            }

        }catch (Exception e){

        }

        // Only these two views forward clicks to onClick, and that is why its switch covers just
        // these ids.
        setOnClickListener(R.id.visitor_item_layout_wrap,R.id.customer_face_relation);

        // Captured so that the anonymous swipe listener can pass this row, not itself, to the item
        // listener.
        final VisitorItem item = this;

        // The sliding consumer reveals mCustomerFace from the right as a drawer over the wrapped
        // mVisitorLayout.
        smartSwipeWrapper= SmartSwipe.wrap(mVisitorLayout).addConsumer(new SlidingConsumer()).setRightDrawerView(mCustomerFace)
                .addListener(new SwipeListener() {
                    @Override
                    public void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                    }

                    @Override
                    public void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean settling, float progress) {
                    }

                    @Override
                    public void onSwipeRelease(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, float xVelocity, float yVelocity, float scrollDistance) {
                    }

                    @Override
                    public void onSwipeStateChanged(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int state,
                                                    int direction, float progress) {
                    }

                    @Override
                    public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                        // Begin and End are sent back to back on open, with nothing between them
                        // but a log line.
                        visitorItemListener.SwipeWrapperBegin(item);
                        Log.d("onSwipeOpened", consumer.toString());
                        visitorItemListener.SwipeWrapperEnd(item);
                    }

                    @Override
                    public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                        visitorItemListener.SwipeWrapperReturn(item);
                    }

                    @Override
                    public void onConsumerAttachedToWrapper(SmartSwipeWrapper wrapper, SwipeConsumer attached) {
                        //Consumer added to wrapper
                    }

                    @Override
                    public void onConsumerDetachedFromWrapper(SmartSwipeWrapper wrapper, SwipeConsumer detached) {
                        //Consumer removed from wrapper
                    }
                })
        ;
    }

    /**
     * Overload that takes resource ids. Each id must resolve inside this row, because a missing
     * view makes findViewById return null and the call throws.
     */
    private void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * {@link View.OnClickListener}
     */
    @Override
    public void onClick(View view) {

        // "detail" comes from the row body and "relation" from the drawer button.
        String type = null;

        switch (view.getId()) {
            case R.id.visitor_item_layout_wrap:
                type = "detail";
                break;
            case R.id.customer_face_relation:
                 type = "relation";
                break;
        }

        // 跳转到访客关联用户界面
        if(mVisitor.customer != null)
        {
            // Before reporting the change, the listener is sent Begin and then Return, the same
            // pair it receives when a swipe opens and then closes.
            visitorItemListener.SwipeWrapperBegin(this);
            visitorItemListener.SwipeWrapperReturn(this);
            visitorItemListener.VisitorChange(mVisitor,type);
        }
        else{
            // A visitor without a customer record only gets a toast, and the listener is not
            // called.
            VisitorItem.this.toast("暂无用户有效数据！");
        }
    }

    /**
     * Expects a date and time joined by 'T', optionally followed by '.' and a fraction. With withOffset
     * true, characters 6–8 after the first '.' are read as an hour offset: fraction "123456+08:00"
     * gives "+08", which adds 8 hours. With withOffset true, a missing '.' or a short fraction throws
     * and the method returns null.
     */
    private Date TransformTime(String time, boolean withOffset) {
        // 字符串转换time 类型

        String[] parts = time.split("\\.");
        //yyyy-mm-dd
        String date = parts[0].replace('T', ' ');

        // The pattern must match the part before '.', so a time without seconds fails to parse and
        // yields null. Parsing uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date base = null;
        try {
            base = sdf.parse(date);
            if (withOffset) {
                int offsetHours = Integer.valueOf(parts[1].substring(6, 9));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(base);
                calendar.add(Calendar.HOUR_OF_DAY, offsetHours);
                base = calendar.getTime();
            }
        } catch (Exception e) {
            return null;
        }

        return base;
    }

    /**
     * Formats to minute precision. A null date, as returned by a failed parse, gives an empty
     * string.
     */
    private String DateToDateString(Date date) {
        if (date == null) return "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

    /**
     * Replaces the listener given to the constructor. Later swipes and taps report to the new one.
     */
    public void setVisitorListener(IVisitorItemListener listener) {
        visitorItemListener = listener;
    }

    public void SwiperClose(){

        // Index 0 is the SlidingConsumer added in initLayout. This throws if called before
        // initLayout has run.
        SwipeConsumer consumer = smartSwipeWrapper.getAllConsumers().get(0);
        consumer.close(true);
    }
}
