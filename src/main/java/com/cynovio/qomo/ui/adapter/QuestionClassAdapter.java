/*
 * Lists categories, each with a nested list of grading sets, and lets the user pick one grading
 * per set with radio buttons. The outer adapter binds a category's title and builds a fresh inner
 * adapter for its grading_set list on every bind. The inner adapter parses each set's gradings
 * JSON and rebuilds the radio group. It reports the current choice to the listener as a JSON
 * object with title, gradings and score keys, once at bind time and again on each change. The
 * chosen-index map belongs to the outer adapter, so every inner adapter reads and writes the same
 * map.
 */
package com.cynovio.qomo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cynovio.qomo.R;
import com.cynovio.qomo.interfaces.IQuestionClassListener;
import com.cynovio.qomo.models.Category;
import com.cynovio.qomo.models.Grading;
import com.cynovio.qomo.models.GradingSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionClassAdapter extends RecyclerView.Adapter<QuestionClassAdapter.MyViewHolder> {

    private Context context;
    /**
     * Raw list; each element is cast to Category on bind, so any other element type throws
     * ClassCastException.
     */
    private List data;
    private IQuestionClassListener listener;
    /**
     * Index of the grading the user chose, by grading set id; a rebound row shows and reports it
     * again rather than the first.
     */
    private Map<String, Integer> checkedIndex = new HashMap<>();

    public QuestionClassAdapter(Context context, List data, IQuestionClassListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row; checkedIndex is kept, so a choice survives
     * the swap for any grading set id that appears again.
     */
    public void dataChange(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_local_store_tour_question_class_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Category category = (Category) data.get(position);
        holder.tv_name.setText(category.title);
        // A new layout manager and inner adapter are made on every bind, so a recycled row never
        // shows the previous category's sets; choices still survive because they live in the outer
        // checkedIndex map.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        holder.rv_items.setLayoutManager(manager);
        CategoryAdapter categoryAdapter = new CategoryAdapter(context, category, category.grading_set);
        holder.rv_items.setAdapter(categoryAdapter);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        RecyclerView rv_items;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.local_store_tour_question_class_title);
            rv_items = itemView.findViewById(R.id.local_store_tour_question_class_layout_recyclerview);
        }
    }

    /**
     * Adapter for one category's grading sets; as a non-static inner class it uses the outer
     * adapter's context, listener and checkedIndex directly.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemViewHolder> {
        private Context ItemContext;
        private List itemData;
        private Category category;
        private IQuestionClassListener iQuestionClassListener;

        public CategoryAdapter(Context context, Category category, List list) {
            this.ItemContext = context;
            this.itemData = list;
            this.category = category;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the outer adapter's context rather than ItemContext; onBindViewHolder
            // passes that same object in as ItemContext.
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_local_store_tour_question_class_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            GradingSet gradingSet = (GradingSet) itemData.get(position);
            holder.tv_name.setText(gradingSet.title);
            // gradings is a JSON array string; the order of the parsed list gives the radio button
            // ids and the indices stored in checkedIndex.
            List resList = JSONArray.parseArray(gradingSet.gradings, Grading.class);

            // The first grading is the default, until the user chooses another. It is reported to
            // the listener at bind time, so the listener has a value for every set even if the
            // user never taps one. An empty gradings array throws IndexOutOfBoundsException here.
            // score is a one-element array so the anonymous listener below can overwrite it.
            final int checked = checkedIndex.containsKey(gradingSet.id) ? checkedIndex.get(gradingSet.id) : 0;
            final int[] score = {((Grading) resList.get(checked)).score};
            String id = gradingSet.id;
            String title = gradingSet.title;
            Grading grading = (Grading) resList.get(checked);
            Map<String,Object> map = new HashMap<>();
            map.put("title", title);
            map.put("gradings", grading);
            map.put("score", score[0]);
            // Because this runs on every bind, the listener receives the same report again
            // whenever the row is rebound, for example after it scrolls back into view.
            listener.QuestionClassChange(category.id, id , JSON.toJSONString(map));
            // A reused row still holds the buttons and listener of its last bind.
            holder.btn_group.setOnCheckedChangeListener(null);
            holder.btn_group.removeAllViews();
            for (int i = 0; i < resList.size(); i++) {
                Grading resGrading = (Grading) resList.get(i);
                RadioButton rb = new RadioButton(ItemContext);
                // Button ids equal list indices, so onCheckedChanged can use checkedId directly as
                // an index into resList; three gradings get ids 0, 1 and 2.
                rb.setId(i);
                if (i == checked) {
                    rb.setChecked(true);
                }
                rb.setText(resGrading.label);
                // Adding an already checked button makes RadioGroup record it as its checked id
                // and call its listener, which is why the listener was detached before the
                // rebuild.
                holder.btn_group.addView(rb);
            }
            holder.btn_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Example: the user taps the third button, so checkedId is 2. checkedIndex
                    // stores 2 for this set, and the reported score is resList.get(2).score. A
                    // later rebind starts from index 2.
                    checkedIndex.put(gradingSet.id, checkedId);
                    score[0] = ((Grading) resList.get(checkedId)).score;
                    String id = gradingSet.id;
                    String title = gradingSet.title;
                    Grading grading = (Grading) resList.get(checkedId);
                    Map<String,Object> map = new HashMap<>();
                    map.put("title", title);
                    map.put("gradings", grading);
                    map.put("score", score[0]);
                    listener.QuestionClassChange(category.id, id , JSON.toJSONString(map));
                    Toast.makeText(ItemContext, String.valueOf(score[0]), Toast.LENGTH_LONG).show();
                }
            });

        }

        @Override
        public int getItemCount() {
            return itemData.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            RadioGroup btn_group;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.local_store_tour_question_class_item_title);
                btn_group = itemView.findViewById(R.id.local_question_class_radioGroup);
            }
        }


    }

}
