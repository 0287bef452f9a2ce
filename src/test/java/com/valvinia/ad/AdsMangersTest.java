/*
 * Feeds ad settings to MainDataTool as a dictionary reply of type 44, then reads them back. It
 * checks them through AdsMangers.isAdOn and checkFetchAddRecyclerViewADForProduct on a page of 10
 * works. The settings persist between calls, so each step sees the most recent reply.
 */
package com.valvinia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.maindata.MainDataTool;
import com.valvinia.util.PhoneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's ad parameters (dictionary 44) switch ads for this version and channel; they are kept
 * for later starts, and a page of works gets an ad row as often as the weight says.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsMangersTest {

    private static void receiveAdConfig(int versionCode, boolean channelAdOn, int weight) {
        // The per-channel switch sits under the a_yingyongbao key, while the version code, weight
        // and overall switch sit at the top level of the content.
        Map<String, Object> channel = new HashMap<>();
        channel.put("channel_ad_is_on", channelAdOn);
        Map<String, Object> content = new HashMap<>();
        content.put("total_switch_ad", true);
        content.put("total_ads_weight_value", weight);
        content.put("app_ad_version_code", versionCode);
        content.put("a_yingyongbao", channel);
        DictionaryInfo<Object> dict = new DictionaryInfo<>();
        dict.setDictionaryType(44);
        dict.setDictionaryContent(content);
        // Delivered as a one-element list, as a dictionary reply for type 44.
        MainDataTool.getInstance().onGetDictinonaryOK(Collections.<DictionaryInfo>singletonList(dict), 44);
    }

    private static List<ProductUserInfo> page() {
        List<ProductUserInfo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new ProductUserInfo());
        }
        return list;
    }

    @Test
    public void serverSwitchDecidesAndIsKept() {
        // Nothing fetched yet: the caller's default.
        assertFalse(AdsMangers.isAdOn(false));
        assertTrue(AdsMangers.isAdOn(true));

        int version = PhoneManager.getInstance().getMyAppVersionCode();
        receiveAdConfig(version, false, 100);
        assertFalse(AdsMangers.isAdOn(true));
        List<ProductUserInfo> off = page();
        // With the channel switch off, the callback gets the 10 works and no ad row.
        AdsMangers.checkFetchAddRecyclerViewADForProduct(null, off, list -> assertEquals(10, list.size()));

        receiveAdConfig(version, true, 100);
        assertTrue(AdsMangers.isAdOn(false));
        AdsMangers.checkFetchAddRecyclerViewADForProduct(null, page(), list -> {
            // With the switch on and weight 100, one ad row is added, making 11, at
            // AD_POSITION_IN_PAGE with the two-image type.
            assertEquals(11, list.size());
            assertEquals(AdsMangers.ITEM_TYPE_AD_TWO_IMAGES, list.get(AdsMangers.AD_POSITION_IN_PAGE).getItemType());
        });

        // A configuration written for another version leaves ads on.
        receiveAdConfig(version - 1, false, 0);
        assertTrue(AdsMangers.isAdOn(false));
        // Ads count as on here, yet with weight 0 the page still gets no ad row.
        AdsMangers.checkFetchAddRecyclerViewADForProduct(null, page(), list -> assertEquals(10, list.size()));
    }
}
