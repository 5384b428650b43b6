/*
 * Binds a list of User objects into RecyclerView rows, each showing the user's name and a radio
 * button. A row's button is checked when the user's id matches a key in a map handed in by the
 * caller. The map is only read during binding, never written here, so changes made to it elsewhere
 * appear when rows are next bound. dataChange replaces the list and redraws every row.
 */
package com.cynovio.qomo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.interfaces.IHanderCheckListener;
import com.cynovio.qomo.models.User;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of User rows, each with a name and a radio button; a row is checked when its user id
 * is a key in selectedHandlerMap.
 */
public class HandlerAdapter extends RecyclerView.Adapter<HandlerAdapter.HandlerViewHolder> {
    private Context context;
    private HandlerAdapter mThis = this;
    private List data;
    private ViewGroup mParent;
    private IHanderCheckListener checkListener;
    private Map<String,String> selectedHandlerMap;

    /**
     * Keeps the given list by reference and requests a full rebind; a null list gives zero rows
     * through getItemCount.
     */
    public void dataChange(List list) {
        data = list;
        notifyDataSetChanged();
    }

    public HandlerAdapter(Context context, List data,IHanderCheckListener checkListener,Map<String,String> map) {
        this.context = context;
        this.data = data;
        this.checkListener=checkListener;
        this.selectedHandlerMap=map;
    }

    @NonNull
    @Override
    public HandlerAdapter.HandlerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.mParent = parent;
        View v = LayoutInflater.from(context).inflate(R.layout.activity_local_store_tour_handler_item, parent, false);
        return new HandlerAdapter.HandlerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HandlerViewHolder holder, int position) {

        // Every list entry must be a User, since the raw list is cast on each bind and any other
        // type throws ClassCastException here.
        User user = (User) data.get(position);
        String name = user.username;
        String id = user.id;

        holder.tv_name.setText(name);

        // Unchecked unless the map holds this user's id, so a reused view keeps no earlier state.
        holder.cb.setChecked(false);
        // A null or empty map leaves the row unchecked; otherwise keys are scanned in turn, so
        // with keys {"3","7"} and id "7" the row is checked on the second entry.
        if (this.selectedHandlerMap != null && this.selectedHandlerMap.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = selectedHandlerMap.entrySet().iterator();
            while (iterator.hasNext()) {

                Map.Entry<String, String> entry = iterator.next();

                // Only keys are compared; the map's values play no part in the checked state.
                if (entry.getKey().equals(id)) {
                    holder.cb.setChecked(true);
                    break;
                } else {

                    holder.cb.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the row's child views once per inflated layout so binding can reuse them.
     */
    class HandlerViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_position;
        RadioButton cb;


        public HandlerViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.local_handler_item_name);
            tv_position = itemView.findViewById(R.id.local_handler_item_position);
            cb = itemView.findViewById(R.id.local_handler_item_checkbox);
        }
    }
}
