/*
 * Tree node view holder for organization entries, from the tree view library. createNodeView
 * inflates one row with the item's text and icon, and toggle switches the row's arrow icon between
 * down and right as the node opens and closes. toggle uses the arrow view saved by the latest
 * createNodeView, so it needs that call first.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.cynovio.qomo.R;
import com.cynovio.qomo.models.OrganizationTreeItem;
import com.unnamed.b.atv.model.TreeNode;

/**
 * 组织树结构item
 */
public class OrganizationTreeItemHolder extends TreeNode.BaseNodeViewHolder<OrganizationTreeItem> {
    private TextView tvValue;
    private PrintView arrowView;

    public OrganizationTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, OrganizationTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the tree container decides how the row is laid out.
        final View view = inflater.inflate(R.layout.organization_item, null, false);

        tvValue = view.findViewById(R.id.node_value);
        tvValue.setText(value.text);

        ImageView iv = view.findViewById(R.id.icon);
        iv.setImageResource(value.imageRes);

        arrowView = view.findViewById(R.id.arrow_icon);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }});

        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Active means expanded, which shows the down arrow. Collapsed shows the right arrow.
        arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }
}
