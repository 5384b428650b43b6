/*
 * Unit tests of the Robolectric application object. The helpers build a shop whose config fastjson
 * parses from a JSON string (null leaves it null) and a camera with a label and a function. Each
 * test sets state on the application and reads it back through the getters.
 */
package com.cynovio.qomo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSON;
import com.cynovio.qomo.R;
import com.cynovio.qomo.models.Camera;
import com.cynovio.qomo.models.Organization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** What QomoApplication (started from the manifest) keeps for the session and what it clears. */
@RunWith(RobolectricTestRunner.class)
public class QomoApplicationTest {

    private final QomoApplication mApp = (QomoApplication) RuntimeEnvironment.getApplication();

    private static Organization shop(String config) {
        Organization shop = new Organization();
        shop.id = "s1";
        shop.name = "一号店";
        shop.config = config == null ? null : JSON.parseObject(config);
        return shop;
    }

    private static Camera camera(String label, String function) {
        Camera camera = new Camera();
        camera.label = label;
        camera.function = function;
        return camera;
    }

    @Test
    public void defaultShopBringsItsMembershipLevelsUntilLogout() {
        // The labels are read from config.config.crowd.membership_levels, one level below the
        // shop's own config field, and merged with the built-in levels such as the one under
        // "NONE,0".
        mApp.setDefaultOrganizationShop(shop("{\"config\":{\"crowd\":{\"membership_levels\":{\"GOLD\":\"金卡\"}}}}"));
        assertEquals("金卡", mApp.getCurrentMembership().get("GOLD"));
        assertEquals(mApp.getString(R.string.personal_data_type_NONE), mApp.getCurrentMembership().get("NONE,0"));
        assertEquals("金卡", mApp.getmMembershipLevelMap().get("GOLD"));

        // a shop without config is still the default, and the labels stay
        Organization plain = shop(null);
        mApp.setDefaultOrganizationShop(plain);
        assertSame(plain, mApp.getDefaultOrganizationShop());
        assertEquals("金卡", mApp.getCurrentMembership().get("GOLD"));

        // a config without the crowd section keeps only the default levels
        mApp.setDefaultOrganizationShop(shop("{\"config\":{}}"));
        assertNull(mApp.getCurrentMembership().get("GOLD"));

        // clearToken also drops the default shop and resets the map to the six built-in levels, so
        // the shop's GOLD label is gone.
        mApp.clearToken();
        assertNull(mApp.getDefaultOrganizationShop());
        assertNull(mApp.getmMembershipLevelMap().get("GOLD"));
        assertEquals(mApp.getString(R.string.personal_data_type_VIP), mApp.getmMembershipLevelMap().get("VIP"));
        assertEquals(6, mApp.getmMembershipLevelMap().size());
    }

    @Test
    public void zoneKeepsTheFirstFaceCameraLabelsUntilCleared() {
        // Only cameras whose function is "face" are kept, so the first call stores ["door"]; the
        // second call for the same zone leaves it unchanged.
        mApp.setZoneCameraFace("z1", Arrays.asList(camera("door", "face"), camera("shelf", "leash")));
        mApp.setZoneCameraFace("z1", Collections.singletonList(camera("till", "face")));
        assertEquals(Collections.singletonList("door"), mApp.getZoneCameraFace("z1"));
        // A zone that was never set reads as null, not as an empty list.
        assertNull(mApp.getZoneCameraFace("z2"));

        mApp.clearmZoneFace();
        assertNull(mApp.getZoneCameraFace("z1"));
    }
}
