/*
 * Tree node view holder for a searchable organization tree. createNodeView builds each row and
 * applies the search filter: matching rows are shown in bold italic and report through the
 * listener, and rows that don't match are hidden. With no search text, a node starts collapsed
 * unless show() was called before its view was built. showItem, hide and the shared mView and
 * mNode fields need createNodeView to have run first.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovio.qomo.R;
import com.cynovio.qomo.interfaces.IProfileHolderListener;
import com.cynovio.qomo.models.OrganizationTreeItem;
import com.cynovio.qomo.ui.activity.app.StoreCustomerRankingActivity;
import com.unnamed.b.atv.model.TreeNode;

/**
 * 组织树结构item
 */
public class ProfileHolder extends TreeNode.BaseNodeViewHolder<OrganizationTreeItem> implements IProfileHolderListener  {

    private Context mContext;
    private String mSearchText;
    private IProfileHolderListener mListener;
    private TextView mType;
    /**
     * Stays true until show() is called. It is read only in createNodeView, so show() must come
     * before the view is built.
     */
    private boolean isNeedHide  = true;
    private TreeNode mNode;
    private OrganizationTreeItem mItemData;
    private String mExtraType;

    private View mView;

    public ProfileHolder(Context context, String searchText, IProfileHolderListener listener, String extraType) {
        super(context);
        mContext = context;
        mSearchText = searchText;
        mListener = listener;
        mExtraType = extraType;
    }

    @Override
    public View createNodeView(final TreeNode node, final OrganizationTreeItem value) {
        mItemData = value;
        mNode = node;
        final LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.layout_profile_item, null, false);

        TextView tvValue = mView.findViewById(R.id.node_value);
        tvValue.setText(value.text);

        toggleSelectionMode(true);

        ImageView iv = mView.findViewById(R.id.icon);
        iv.setImageResource(value.imageRes);

        // Nodes are expanded by default here. The no-search branch below may collapse them again.
        node.setExpanded(true);

        TextView textType = mView.findViewById(R.id.type);

        // Both category and mExtraType must be non-null. The ranking link is hidden for shops and
        // in "remoteShop" mode.
        if (value.organization.category.equals("SHOP") || mExtraType.equals("remoteShop")) {
            textType.setVisibility(View.GONE);
        }

        textType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StoreCustomerRankingActivity.class);
                // The item and its organization are passed as JSON strings, so the ranking screen
                // must parse them back.
                intent.putExtra("OrganizationTreeItem", JSON.toJSONString(value));
                intent.putExtra("Organization", JSON.toJSONString(value.organization));
                mContext.startActivity(intent);
            }
        });


        // A null or empty search means no filtering. Otherwise a row whose text contains the
        // search string is emphasized and reported to the listener, and every other row is hidden.
        if (mSearchText != null && !mSearchText.equals("")) {
            if (value.text.contains(mSearchText)) {
                tvValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                if (mListener != null) {
                    // Since this class is itself an IProfileHolderListener, passing a parent
                    // holder as the listener makes a match call showItem up the chain and reveal
                    // each ancestor.
                    mListener.showItem();
                }
            } else {
                mView.setVisibility(View.GONE);
            }

        } else {
            if (isNeedHide) {
                node.setExpanded(false);
            } else {
                mView.setVisibility(View.VISIBLE);
            }
        }

        return mView;
    }

    @Override
    public void toggle(boolean active) {

    }

    @Override
    public void showItem() {
        // Reveals a row hidden by the filter and expands its node, then passes the call on so a
        // chain of holders opens all the way up.
        mView.setVisibility(View.VISIBLE);
        mNode.setExpanded(true);
        if (mListener != null) {
            mListener.showItem();
        }
    }

    public void show() {
        isNeedHide = false;
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    @Override
    public int getContainerStyle() {
        return R.style.TreeNodeStyleCustom;
    }
}
