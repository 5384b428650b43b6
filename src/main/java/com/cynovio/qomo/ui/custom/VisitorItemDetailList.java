/*
 * Shows a list of visitors as a four-column grid inside a LinearLayout. Each cell holds a
 * day-and-time label cut from the visitor's time string and a round headshot loaded with Glide.
 * The constructor inflates the layout, wires the grid and hands the caller's list to the adapter
 * by reference, so the adapter reads that same list object. isMonth is stored at construction.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.http.glide.GlideApp;
import com.cynovio.qomo.models.Visitor;

import java.util.List;

public class VisitorItemDetailList extends LinearLayout {

    private int mIsMonth;
    private TextView mMonth;
    private RecyclerView mRecyclerView;
    private List<Visitor> mVisitor;
    private VisitorAdapter mAdapter;
    private Context mContext;
    private ViewGroup mMainLayout;

    public VisitorItemDetailList(Context context, int isMonth, List<Visitor> visitor) {
        super(context);
        // The layout is inflated without attaching it, then added once with addView, so it becomes
        // this view's single child.
        mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.visitor_item_detail_list, this, false);
        addView(mMainLayout);
        mRecyclerView = mMainLayout.findViewById(R.id.visitor_item_detail_recycler);
        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(context,4);
        mRecyclerView.setLayoutManager(recyclerLayoutManager);
        mContext = context;
        mVisitor = visitor;
        mIsMonth = isMonth;
        // The adapter keeps the same list reference that is stored in mVisitor, not a copy.
        mAdapter = new VisitorAdapter(context, mVisitor);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The adapter takes a raw List and casts each element to Visitor when binding, so every
     * element must be a Visitor.
     */
    static class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.MyViewHolder> {
        private Context context;
        private List data;

        public VisitorAdapter(Context context,  List data){
            this.context = context;
            this.data = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.visitor_item_detaim_item, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
            // For a time of the form "YYYY-MM-DDThh:mm:ss.fff", splitting on "." drops the
            // fraction. Taking field 2 of the "-" split gives "DDThh:mm:ss", and replacing T gives
            // "DD hh:mm:ss". The time must contain at least two hyphens before any dot, or field 2
            // does not exist.
            String time = ((Visitor) (data.get(position))).time;
            String[] dateTemps = time.split("\\.");
            String dateTime = dateTemps[0];
            String date = dateTime.split("-")[2];
            date = date.replace("T", " ");
            myViewHolder.tv.setText(date);
            Log.d("img", data.toString());
            // The headshot is cropped to a circle and loaded into the cell's image view.
            GlideApp.with(context)
                    .load(((Visitor) (data.get(position))).headshot)
                    .circleCrop()
                    .into(myViewHolder.img);

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * The holder caches the day label and the image view, so binding does not search the
         * cell's views again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv;
            AppCompatImageView img;

            public MyViewHolder(View view) {
                super(view);
                tv = view.findViewById(R.id.visitor_item_detail_day);
                img = view.findViewById(R.id.visitor_item_detail_image);
            }
        }

    }
}
