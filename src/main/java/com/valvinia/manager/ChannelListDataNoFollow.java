/*
 * Lazily built singleton that parses the no-follow string array of "name-code" entries once into
 * two maps, code to name and name to code, for the lookup methods. getChannelNames rereads the
 * same resource on each call, so its result keeps array order, which the maps do not.
 */
package com.valvinia.manager;

import android.text.TextUtils;

import com.valvinia.R;
import com.valvinia.app.LangduApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的渠道数据管理类(不含我关注)
 */
public class ChannelListDataNoFollow {
    private static ChannelListDataNoFollow mInstance;
    private Map<Integer, String> mSelectedChannels = new HashMap<>();
    private Map<String, Integer> mChannelSelecteds = new HashMap<>();

    private ChannelListDataNoFollow() {
        init();
    }

    public static ChannelListDataNoFollow getInstance() {
        if (mInstance == null) {
            mInstance = new ChannelListDataNoFollow();
        }
        return mInstance;
    }

    /**
     * 数据初始化
     */
    private void init() {
        // Same "name-code" split: "News-12" maps 12 to "News" and back, and a later duplicate name
        // or code overwrites the earlier mapping.
        String[] configChannels = LangduApplication.getInstance().getResources().getStringArray(R.array.producrt_name_code_list_no_follow);
        for (int i = 0; i < configChannels.length; i++) {
            String item = configChannels[i];
            if (!TextUtils.isEmpty(item)) {
                String[] itemArr = item.split("-");
                String itemName = itemArr[0];
                int itemCode = Integer.parseInt(itemArr[1]);
                mSelectedChannels.put(itemCode, itemName);
                mChannelSelecteds.put(itemName, itemCode);
            }
        }
    }

    /**
     * 获得频道名称
     *
     * @param channelCode
     * @return
     */
    public String getChannelTitleByCode(int channelCode) {
        // Returns null for an unknown code.
        return mSelectedChannels.get(channelCode);
    }

    /**
     * 获得频道代码
     *
     * @param channelTitle
     * @return
     */
    public int getChannelCodeByTitle(String channelTitle) {
        // Unboxing a missing title throws NullPointerException.
        return mChannelSelecteds.get(channelTitle);
    }

    /**
     * 获得频道名称列表
     * @return
     */
    public String[] getChannelNames() {
        // Empty entries leave null at their positions in the returned array.
        String[] configChannels = LangduApplication.getInstance().getResources().getStringArray(R.array.producrt_name_code_list_no_follow);
        String[] channelNames = new String[configChannels.length];
        for (int i = 0; i < configChannels.length; i++) {
            String configChannel = configChannels[i];
            if (!TextUtils.isEmpty(configChannel)) {
                String channelName = configChannel.split("-")[0];
                channelNames[i] = channelName;
            }

        }
        return channelNames;
    }
}
