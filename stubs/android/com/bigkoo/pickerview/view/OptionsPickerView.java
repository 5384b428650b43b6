// Stand-in (small working replacement) for the options-picker library's two-level picker, written for this
// app: a dialog at the bottom of the screen with a cancel / title / confirm bar over two lists, the second
// listing the children of the item chosen in the first. Tapping items chooses them; select(o1, o2) does the
// same from code, and returnData() confirms as the confirm button does, handing the indexes to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private final PickerOptions mOptions;
    private final Dialog mDialog;
    private final ListView mList1;
    private final ListView mList2;
    private final ArrayAdapter<T> mAdapter1;
    private final ArrayAdapter<T> mAdapter2;
    private final TextView mSubmitView;
    private List<List<T>> mOptions2Items = Collections.emptyList();
    private int mOption1;
    private int mOption2;

    public OptionsPickerView(PickerOptions options) {
        mOptions = options;
        mOption1 = options.option1;
        mOption2 = options.option2;
        Context context = options.context;

        LinearLayout bar = new LinearLayout(context);
        TextView cancelView = addText(bar, "取消", options.cancelColor, 0);
        addText(bar, options.title, 0xFF333333, 1).setGravity(Gravity.CENTER);
        mSubmitView = addText(bar, "确定", options.submitColor, 0);
        cancelView.setOnClickListener(v -> dismiss());
        mSubmitView.setOnClickListener(v -> returnData());

        mAdapter1 = newAdapter(context);
        mAdapter2 = newAdapter(context);
        // The picker shows two plain lists chosen by tapping, where the library shows scrolling
        // wheels chosen by the item that settles in the middle.
        mList1 = newList(context, mAdapter1);
        mList2 = newList(context, mAdapter2);
        mList1.setOnItemClickListener((parent, view, position, id) ->
                select(position, mOptions.restoreItem ? 0 : mOption2));
        mList2.setOnItemClickListener((parent, view, position, id) -> select(mOption1, position));
        LinearLayout lists = new LinearLayout(context);
        lists.addView(mList1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        lists.addView(mList2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        panel.setClickable(true);
        panel.addView(bar);
        panel.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        // The screen around the panel takes the outside colour; a tap on it cancels.
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(options.outSideColor);
        root.setOnClickListener(v -> dismiss());
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(root);
    }

    private TextView addText(LinearLayout bar, String text, int color, float weight) {
        TextView view = new TextView(bar.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        bar.addView(view, new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private ArrayAdapter<T> newAdapter(Context context) {
        // Items show their toString() text. The library instead uses getPickerViewText() for items
        // that implement its IPickerViewData, which this stub does not know about.
        return new ArrayAdapter<T>(context, android.R.layout.simple_list_item_activated_1, new ArrayList<T>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mOptions.textSize);
                view.setGravity(Gravity.CENTER);
                view.setMinHeight((int) (view.getTextSize() * mOptions.lineSpacingMultiplier));
                return view;
            }
        };
    }

    private ListView newList(Context context, ArrayAdapter<T> adapter) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setDivider(new ColorDrawable(mOptions.dividerColor));
        list.setDividerHeight(1);
        list.setAdapter(adapter);
        return list;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mOptions.context.getResources().getDisplayMetrics());
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mAdapter1.clear();
        mAdapter1.addAll(options1Items);
        mOptions2Items = options2Items != null ? options2Items : Collections.<List<T>>emptyList();
        select(mOption1, mOption2);
    }

    /** Chooses the first-level item o1 and its second-level item o2 (both kept within the lists). */
    public void select(int option1, int option2) {
        mOption1 = Math.max(0, Math.min(option1, mAdapter1.getCount() - 1));
        List<T> children = mOption1 < mOptions2Items.size() ? mOptions2Items.get(mOption1) : null;
        mAdapter2.clear();
        if (children != null) {
            mAdapter2.addAll(children);
        }
        mOption2 = Math.max(0, Math.min(option2, mAdapter2.getCount() - 1));
        check(mList1, mOption1);
        check(mList2, mOption2);
    }

    private static void check(ListView list, int position) {
        list.clearChoices();
        if (position < list.getCount()) {
            list.setItemChecked(position, true);
            list.setSelection(position);
        }
    }

    public void show() {
        select(mOption1, mOption2);
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** Confirms the current choice: the dialog closes and the listener gets the indexes. */
    public void returnData() {
        dismiss();
        if (mOptions.listener != null) {
            mOptions.listener.onOptionsSelect(mOption1, mOption2, 0, mSubmitView);
        }
    }
}
