/*
 * Tests of the organization chooser against the manager's tree. setUp signs in, empties the
 * application's shop list and registers a listener that records every organization handed back;
 * open then starts the chooser with a type extra and waits for its requests. With "remoteShop", a
 * search filters the tree and tapping a shop hands it to the listener. With "storeCustomer",
 * tapping rows only expands them, and the ranking link of a non-shop row starts the store ranking.
 */
package com.cynovio.qomo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import com.alibaba.fastjson.JSON;
import com.cynovio.qomo.R;
import com.cynovio.qomo.ServerRule;
import com.cynovio.qomo.TestApp;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.models.Organization;
import com.cynovio.qomo.ui.Ui;
import com.cynovio.qomo.ui.activity.app.StoreCustomerRankingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** S1: the organization chooser, for remote tours (a shop goes to the caller) and for the store ranking. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationChoiceActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private QomoApplication mApp;
    private final List<Organization> mChosen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApp = TestApp.signIn(server, "manager", "manager123");
        // Emptying the list means the later check of three shops can only pass if the chooser
        // filled the list from its own load.
        mApp.setShopOrganizationList(new ArrayList<>());
        mApp.setOrganizationChoiceListener(mChosen::add);
    }

    private OrganizationChoiceActivity open(String type) throws Exception {
        Intent intent = new Intent(mApp, OrganizationChoiceActivity.class).putExtra("type", type);
        OrganizationChoiceActivity activity = Robolectric.buildActivity(OrganizationChoiceActivity.class, intent).setup().get();
        TestApp.waitForHttp();
        return activity;
    }

    @Test
    public void searchedShopIsHandedToTheRemoteTour() throws Exception {
        OrganizationChoiceActivity activity = open("remoteShop");
        View tree = activity.findViewById(R.id.org_layout);
        assertEquals(3, mApp.getShopOrganizationList().size());
        assertNotNull(Ui.shown(tree, "Demo Retail Co."));
        // At first only the top of the tree is shown, and its shops are still hidden.
        assertNull(Ui.shown(tree, "Harbour Shop"));

        ((SearchView) activity.findViewById(R.id.search_edittext)).setQuery("Harbour", false);
        assertNotNull(Ui.shown(tree, "Demo Retail Co."));
        assertNotNull(Ui.shown(tree, "East Area"));
        assertNull(Ui.shown(tree, "Riverside Shop"));
        Ui.tap(Ui.shown(tree, "Harbour Shop"));

        assertEquals(1, mChosen.size());
        assertEquals("s2", mChosen.get(0).id);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void rankingLinkOfANonShopRowOpensTheStoreRanking() throws Exception {
        OrganizationChoiceActivity activity = open("storeCustomer");
        View tree = activity.findViewById(R.id.org_layout);
        // Each tap must reveal the next row, because Ui.shown returns null for a hidden row and
        // Ui.tap would then throw.
        Ui.tap(Ui.shown(tree, "Demo Retail Co."));
        Ui.tap(Ui.shown(tree, "East Area"));
        Ui.tap(Ui.shown(tree, "Riverside Shop"));
        assertTrue(mChosen.isEmpty());

        View area = (View) Ui.shown(tree, "East Area").getParent();
        // Each row has a ranking link next to its name; the link is hidden on a shop row and is
        // used here on the area row.
        assertEquals(View.GONE, ((View) Ui.shown(tree, "Riverside Shop").getParent()).findViewById(R.id.type).getVisibility());
        area.findViewById(R.id.type).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreCustomerRankingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a1", JSON.parseObject(intent.getStringExtra("Organization"), Organization.class).id);
    }
}
