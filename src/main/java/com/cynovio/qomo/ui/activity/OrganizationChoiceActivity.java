/*
 * Shows the organization hierarchy fetched from the server as an expandable tree, lets the user
 * filter it by typing in the search box, and hands a tapped shop to the application's
 * organization-choice listener. initView wires the search box and sends the request; on success
 * every shop node is stored in the application and initTree builds the full tree, which is rebuilt
 * on each query change. When a filtered result is tapped, initSubTree shows just that node's
 * expanded subtree, and a "+" appended to the query stops the next text change from filtering
 * again.
 */
package com.cynovio.qomo.ui.activity;

import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynovio.qomo.R;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.organization.OrganizationGetApi;
import com.cynovio.qomo.interfaces.IProfileHolderListener;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.models.OrganizationTreeItem;
import com.cynovio.qomo.ui.custom.ProfileHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class OrganizationChoiceActivity extends QomoActivity {

    private AndroidTreeView tView;
    /**
     * Last query typed; empty means no filter is active, and a trailing "+" means a subtree was
     * already picked from this search, so later taps do not switch subtrees again.
     */
    private String mSearchText = "";
    /**
     * Starts empty so that text typed before the response arrives builds an empty tree rather than
     * iterating a null list.
     */
    private List<Organization> mOrgTree;
    private RecyclerView mOrgRecyclerView;
    private QomoApplication mQomoApplication;
    private SearchView mSearchView;
    private LinearLayout mMainLinearLayout;
    private String mExtraType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_choice;
    }

    @Override
    protected void initView() {
        mExtraType = getIntent().getStringExtra("type");
        mOrgTree = new ArrayList<>();
        mQomoApplication = (QomoApplication) getContext().getApplicationContext();
        mMainLinearLayout = findViewById(R.id.org_layout);
        mSearchView = findViewById(R.id.search_edittext);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Text containing "+" comes from setQuery in the click listener; skipping it keeps
                // the subtree on screen and leaves mSearchText with its "+" marker.
                if (s.contains("+")) return true;
                OrganizationChoiceActivity.this.initTree(s, mOrgTree);
                mSearchText = s;
                return true;
            }
        });

        EasyHttp.get(this)
                .api(new OrganizationGetApi())
                .request(new HttpCallback<List<Organization>>(this) {

                    @Override
                    public void onSucceed(List<Organization> result) {
                        //把organization里面的商户提出来
                        List<Organization> shopOrganizationList = new ArrayList<>();
                        getShopOrg(result, shopOrganizationList);
                        // Kept so later query changes rebuild from the full hierarchy, not from a
                        // filtered view.
                        mOrgTree = result;
                        mQomoApplication.setShopOrganizationList(shopOrganizationList);
                        initTree(null, result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

    }

    /**
     * Depth-first walk that appends every SHOP node at any depth to result in tree order, also
     * searching below shops; for example, a COMPANY whose LOCATION holds two shops adds both
     * shops.
     */
    private void getShopOrg(List<Organization> organizations, List<Organization> result) {
        for (Organization node : organizations) {
            if (node.category.equals("SHOP")) {
                result.add(node);
            }
            if (node.children != null && node.children.size() > 0) {
                getShopOrg(node.children, result);
            }
        }
    }

    @Override
    protected void initData() {
        setRightTitle(null);
    }

    /**
     * A tapped SHOP, when a listener is registered, either reveals its children's holders in
     * "storeCustomer" mode or is passed to the listener, returning before the search step; any
     * other node only reveals its children.
     */
    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            QomoApplication mQomoApplication = (QomoApplication) getActivity().getApplication();
            OrganizationTreeItem item = (OrganizationTreeItem) value;
            if (item.organization.category.equals("SHOP") && mQomoApplication.getOrganizationChoiceListeners() != null) {
                if (mExtraType.equals("storeCustomer")) {
                    for (TreeNode nodes : node.getChildren()) {
                        ProfileHolder profileHolder = (ProfileHolder) nodes.getViewHolder();
                        profileHolder.show();
                    }
                } else {
                    mQomoApplication.getOrganizationChoiceListeners().onOrganizationChoice(item.organization);
                    return;
                }
            } else {
                for (TreeNode nodes : node.getChildren()) {
                    ProfileHolder profileHolder = (ProfileHolder) nodes.getViewHolder();
                    profileHolder.show();
                }
            }
            // A search result was picked: show only its subtree and mark the query with "+"
            if (!mSearchText.equals("") && !mSearchText.contains("+")) {
                initSubTree(item.organization);
                mSearchText = mSearchText + "+";
                mSearchView.setQuery(item.organization.name + "+", false);
            }
        }
    };

    /**
     * Clears the container, adds each top-level organization under a fresh root with the query
     * passed to every holder, and attaches a new AndroidTreeView using the shared click listener;
     * a null query shows the tree unfiltered.
     */
    private void initTree(String s, List<Organization> organizationList) {
        mMainLinearLayout.removeAllViews();
        TreeNode root = TreeNode.root();
        for (Organization organization : organizationList) {
            addTreeView(organization, root, s, null);
        }
        tView = new AndroidTreeView(getContext(), root);
        tView.setDefaultAnimation(true);
        tView.setDefaultNodeClickListener(nodeClickListener);
        mMainLinearLayout.addView(tView.getView());
    }

    private void addTreeView(Organization organization, TreeNode nodeParent, String queryText, IProfileHolderListener selectedListener) {
        // Categories other than the four listed keep icon id 0.
        int iconId = 0;
        if (organization.category.equals("GROUP_COM")) iconId = R.mipmap.ic_globle;
        if (organization.category.equals("COMPANY")) iconId = R.mipmap.ic_company;
        if (organization.category.equals("LOCATION")) iconId = R.mipmap.ic_area;
        if (organization.category.equals("SHOP")) iconId = R.mipmap.ic_shop;

        // The selectedListener passed in is the parent's holder, so each node's holder is linked
        // to its parent; top-level nodes get null.
        ProfileHolder profileHolder = new ProfileHolder(getActivity(), queryText, selectedListener, mExtraType);
        OrganizationTreeItem treeItem = new OrganizationTreeItem(iconId, organization.name, (organization.category.equals("SHOP") ? true : false), organization);
        TreeNode nodeChild = new TreeNode(treeItem).setViewHolder(profileHolder);

        if (organization.children != null) {
            for (Organization organizationNext : organization.children) {
                addTreeView(organizationNext, nodeChild, queryText, profileHolder);
            }
        }
        // Attached only after its whole subtree is built.
        nodeParent.addChild(nodeChild);

    }


    /**
     * Same construction as initTree but rooted at the single chosen organization with no query,
     * then expanded fully so the whole subtree is visible at once.
     */
    private void initSubTree(Organization organization) {
        mMainLinearLayout.removeAllViews();
        TreeNode root = TreeNode.root();

        addTreeView(organization, root, null, null);
        tView = new AndroidTreeView(getContext(), root);
        tView.setDefaultAnimation(true);
        tView.setDefaultNodeClickListener(nodeClickListener);
        mMainLinearLayout.addView(tView.getView());
        tView.expandAll();
    }
}
