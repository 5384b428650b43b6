/*
 * A row view for one notification. It inflates notification_item_layout, fills in the title, the
 * text and a formatted time, and loads the photo, or a default icon, as a circle through Glide.
 * Tapping the row starts NotificationItemDetail with the title, the formatted time and the text as
 * extras. Both uses parse the time with TransformTime without an offset and format it with the
 * same pattern, so the wall-clock text is shown as received.
 */
package com.cynovio.qomo.ui.activity.notification;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.http.glide.GlideApp;
import com.cynovio.qomo.models.Notification;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class NotificationItemLayout extends LinearLayout {
    private final Notification mNotification;
    private Context mContext;
    private TextView mTitleText;
    private TextView mContText;
    private TextView mTimeText;
    private ViewGroup mMainLayout;
    private AppCompatImageView mHeaderImg;


    public NotificationItemLayout(Context context, Notification notification) {
        super(context);
        mNotification = notification;
        mContext = mContext;
        initLayout();
    }

    private void initLayout() {
        // Inflating with attachToRoot false and then adding the view applies the XML root's layout
        // params relative to this LinearLayout.
        mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.notification_item_layout, this, false);
        addView(mMainLayout);
        mTitleText = mMainLayout.findViewById(R.id.notification_list_title);
        mContText = mMainLayout.findViewById(R.id.notification_list_cont);
        mTimeText = mMainLayout.findViewById(R.id.notification_list_time);
        mHeaderImg = mMainLayout.findViewById(R.id.nt_head_image);


        mTitleText.setText(mNotification.title);
        mContText.setText(mNotification.text);
        Date date = TransformTime(mNotification.time, false);
        String timeText = DateToDateString(date);
        mTimeText.setText(timeText);

        mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NotificationItemDetail.class);
                intent.putExtra("title", mNotification.title);
                // Parses the time again at click time; with the same input and no offset, it gives
                // the same text as the row shows.
                Date date = TransformTime(mNotification.time, false);
                String timeText = DateToDateString(date);
                intent.putExtra("time", timeText);
                intent.putExtra("cont", mNotification.text);
                getContext().startActivity(intent);
            }
        });


        // A null or empty photo URL falls back to the bundled default icon.
        if (mNotification.photo != null && mNotification.photo.length() > 0) {
            GlideApp.with(this)
                    .load(mNotification.photo)
                    .circleCrop()
                    .into(mHeaderImg);
        } else {
            GlideApp.with(this)
                    .load(R.mipmap.icon_default1)
                    .circleCrop()
                    .into(mHeaderImg);
        }

    }

    // Parses "yyyy-MM-ddTHH:mm:ss.xxx"; optionally adds the hour offset read from the fraction part.
    private Date TransformTime(String time, boolean withOffset) {
        Date date = null;
        // The dot is escaped because split takes a regex; parts[0] keeps the date and time, and
        // swapping T for a space makes it match the parse pattern.
        String[] parts = time.split("\\.");
        time = parts[0].replace('T', ' ');
        // The default time zone and locale apply to both parsing and DateToDateString's
        // formatting, so the round trip returns the same wall-clock text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = simpleDateFormat.parse(time);
            if (withOffset) {
                // If parts[1] is six fraction digits followed by "+08:00", substring(6, 9) is
                // "+08", which gives 8 hours to add.
                int hour = Integer.valueOf(parts[1].substring(6, 9));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.HOUR_OF_DAY, hour);
                date = calendar.getTime();
            }
        } catch (Exception e) {
            // Any failure, such as a bad format or a missing fraction when an offset is wanted,
            // yields null instead of throwing.
            date = null;
        }
        return date;
    }

    private String DateToDateString(Date date) {
        // A null date from a failed parse shows as an empty string.
        if (date == null)
            return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
