/*
 * Edits one customer's profile and saves it with a PATCH request. initData fills the views and the
 * five String fields from values looked up by key through getString. After that the user changes
 * the fields in two ways: name and notes are copied from the text fields by a shared watcher, and
 * gender, birthday and membership level are set through click-opened dialogs that update both the
 * view and the field. On save, only the String fields (not the view text) are sent. On success the
 * same values are returned with result code 2 and the screen closes.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.crowd.PatchCustomerUpdateApi;
import com.cynovio.qomo.http.server.PatchRequest;
import com.cynovio.qomo.models.Customer;
import com.cynovio.qomo.models.MembershipLevel;
import com.cynovio.qomo.ui.dialog.DateDialog;
import com.cynovio.qomo.ui.dialog.MenuDialog;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.RegexEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VisitorItemDetailEdit extends QomoActivity {
    
    public static VisitorItemDetailEdit newInstance() {
        return new VisitorItemDetailEdit();
    }

    private MembershipLevel visitorTypes = new MembershipLevel();
    private TextView mName;               // 名字
    private TextView mGender;             // 性别
    RegexEditText mBirthday;              // 生日
    private RegexEditText mType;             // 会员类型
    private RegexEditText mNotes;            // 备注
    private Button mSave;                 // 保存
    /**
     * These five hold the values that are sent and returned on save. Gender and membershipLevel
     * hold codes (such as "M" or a map key), not the labels shown in the views.
     */
    String name;                   // 空接收
    String gender;                 // 空接收
    String birthday;               // 空接收
    String membershipLevel;        // 空接收
    String notes;                  // 空接收
    /**
     * Read under key "customer" and passed to the PatchCustomerUpdateApi constructor to say which
     * record is patched.
     */
    private String customer;
    /**
     * One watcher is attached to both mName and mNotes, and on any change it re-reads both.
     * Whichever field changed, name and notes then match their views.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // onTextChanged runs after the view's text has been replaced, so getText already
            // returns the new value.
            name = mName.getText().toString();
            notes = mNotes.getText().toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.visitor_item_detail_edit;
    }

    @Override
    protected void initView() {
        mName = findViewById(R.id.visitor_item_edit_name);
        mGender = findViewById(R.id.visitor_item_edit_gender);
        mBirthday = findViewById(R.id.visitor_item_edit_birthday);
        mType = findViewById(R.id.visitor_item_edit_type);
        mNotes = findViewById(R.id.visitor_item_edit_notes);
        mSave = findViewById(R.id.visitor_item_edit_save);
        // Name and notes get no click handler because they are edited by typing. Birthday and type
        // are handled by clicks that open dialogs.
        setOnClickListener(mGender,mSave,mBirthday,mType);
        // The watcher is attached before initData calls setText. So setting the name also copies
        // mNotes's current text into notes, until notes is read from its key further down.
        mName.addTextChangedListener(textWatcher);
        mNotes.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {
        setRightTitle("");
        customer = getString("customer");
        name = getString("name");
        mName.setText(name);
        gender = getString("gender");
        // F and M show their labels. Any other code shows the neutral label, but gender keeps the
        // raw code, which is sent unchanged unless the user picks again.
        if (gender.equals("F")) {
            mGender.setText(R.string.personal_data_genderF);
        } else if (gender.equals("M")) {
            mGender.setText(R.string.personal_data_genderM);
        } else {
            mGender.setText(R.string.personal_data_genderN);
        }
        birthday = getString("birthday");
        mBirthday.setText(birthday);

        QomoApplication application = (QomoApplication) getActivity().getApplication();
        membershipLevel = getString("membership_level");
        // The map goes from membership code to display label and is held by the application, so
        // this screen and the picker dialog read the same entries.
        Map<String,String> map = application.getmMembershipLevelMap();
        // An unknown code shows the NONE label, but membershipLevel keeps that code, so saving
        // without a new pick sends it back as it was.
        if (map.containsKey(membershipLevel)) {
            mType.setText(map.get(membershipLevel));
        } else {
            mType.setText(R.string.personal_data_type_NONE);
        }
        notes = getString("notes");
        mNotes.setText(notes);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.visitor_item_edit_save: // 保存并提交
                // The request is built from the fields, so the labels shown in mGender and mType
                // play no part in what is sent.
                patch(this)
                    .api(new PatchCustomerUpdateApi(customer)
                    .setGender(gender)
                    .setBirthday(birthday)
                    .setMembershipLevel(membershipLevel)
                    .setNotes(notes)
                    .setName(name))
                    .request(new HttpCallback<Customer>(this) {
                        @Override
                        public void onSucceed(Customer data) {
                            toast("修改成功");
                            Intent intent = new Intent();
                            intent.putExtra("name", name);
                            intent.putExtra("gender", gender);
                            intent.putExtra("birthday", birthday);
                            intent.putExtra("membership_level", membershipLevel);
                            intent.putExtra("notes", notes);
                            // The extras use the same keys that initData reads, so a caller can
                            // copy the saved values straight back into its own display.
                            setResult(2, intent);
                            finish();
                        }

                        @Override
                        public void onFail(Exception e) {
                            // On failure the screen stays open with all edits kept, so the user
                            // can retry.
                            toast(e.getMessage());
                        }
                    });
                break;
            case R.id.visitor_item_edit_gender:     // 点击性别
                // The list order must match the position switch below: 0 gives "M", 1 gives "F"
                // and 2 gives "N". Reordering one without the other saves the wrong code.
                new MenuDialog.Builder(this)
                        .setList(R.string.personal_data_genderM, R.string.personal_data_genderF, R.string.personal_data_genderN)
                        .setListener((MenuDialog.OnListener<String>) (dialog, position, string) -> {
                            mGender.setText(string);
                            switch (position) {
                                case 0: gender = "M"; break;
                                case 1: gender = "F"; break;
                                case 2: gender = "N"; break;
                            }
                        })
                        .setGravity(Gravity.BOTTOM)
                        .setAnimStyle(BaseDialog.ANIM_BOTTOM)
                        .show();
                break;
            case R.id.visitor_item_edit_birthday:
                getString("birthday");
                // The dialog opens at the current birthday string and writes its result back into
                // the same field.
                new DateDialog.Builder(this)
                        .setTitle(getString(R.string.date_title))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setDate(birthday)
                        .setListener(new DateDialog.OnListener() {

                            @Override
                            public void onSelected(BaseDialog dialog, int year, int month, int day) {
                                // Month and day are zero-padded to two digits. For example, year
                                // 2001, month 3, day 9 gives "2001-03-09", and month 11, day 25
                                // gives "2001-11-25".
                                birthday = year + "-"
                                        + (month < 10 ? "0" + month : month) + "-"
                                        + (day < 10 ? "0" + day : day);
                                mBirthday.setText(birthday);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        })
                        .show();
                break;
            case R.id.visitor_item_edit_type:     // 点击会员类型
                QomoApplication qomoApplication = (QomoApplication) getActivity().getApplication();
                // Labels are listed in the map's key iteration order, and the dialog positions
                // follow that order.
                List<String> list= new ArrayList<>();
                Map<String,String> map = qomoApplication.getmMembershipLevelMap();
                for(String mapkey: map.keySet()){
                    list.add(map.get(mapkey));
                }
                new MenuDialog.Builder(this)
                        .setList(list)
                        .setListener((MenuDialog.OnListener<String>) (dialog, position, string) -> {
                            mType.setText(string);
                            // The chosen label is mapped back to its key by scanning every entry.
                            // If two keys share a label, the last one met in iteration order wins.
                            for(String mapkey: map.keySet()){
                                if (string == map.get(mapkey)) {
                                    membershipLevel = mapkey;
                                }
                            }
                        })
                        .setGravity(Gravity.BOTTOM)
                        .setAnimStyle(BaseDialog.ANIM_BOTTOM)
                        .show();
                break;
        }
    }

    /**
     * Creates a PatchRequest bound to the given lifecycle owner and tagged with it. onClick calls
     * it with this activity.
     */
    public static PatchRequest patch(LifecycleOwner owner) {
        return new PatchRequest(owner).tag(owner);
    }
}
