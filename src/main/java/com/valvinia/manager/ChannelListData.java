/*
 * Lazily built singleton that parses a string array resource of "name-code" entries once into
 * three lookup maps: code to name, code to array position, and name to code. The lookup methods
 * only read these maps, while getChannelNames rereads a different array resource on every call.
 * The first getInstance call reads resources through the application instance, so that instance
 * must already exist.
 */
package com.valvinia.manager;

import android.text.TextUtils;

import com.valvinia.R;
import com.valvinia.app.LangduApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的渠道数据管理类
 */
public class ChannelListData {
    private static ChannelListData mInstance;
    /**
     * Code to name; a later entry with the same code replaces the earlier one.
     */
    private Map<Integer, String> mSelectedChannels = new HashMap<>();
    /**
     * Code to raw position in the resource array, so skipped empty entries still count.
     */
    private Map<Integer, Integer> mSelectedChannelIndexs = new HashMap<>();
    private Map<String, Integer> mChannelSelecteds = new HashMap<>();

    private ChannelListData() {
        init();
    }

    public static ChannelListData getInstance() {
        if (mInstance == null) {
            mInstance = new ChannelListData();
        }
        return mInstance;
    }

    /**
     * 数据初始化
     */
    private void init() {
        // Each entry is split on "-": part 0 is the name, part 1 the numeric code, so "News-12" at
        // position 3 maps 12 to "News", 12 to 3 and "News" to 12. An entry without "-" throws
        // ArrayIndexOutOfBoundsException, and a non-numeric code throws NumberFormatException.
        String[] channels = LangduApplication.getInstance().getResources().getStringArray(R.array.producrt_name_code_list);
        for (int i = 0; i < channels.length; i++) {
            String channel = channels[i];
            if (!TextUtils.isEmpty(channel)) {
                String[] channelArr = channel.split("-");
                String channelName = channelArr[0];
                int channelCode = Integer.parseInt(channelArr[1]);
                mSelectedChannels.put(channelCode, channelName);
                mSelectedChannelIndexs.put(channelCode, i);
                mChannelSelecteds.put(channelName, channelCode);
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
        return mSelectedChannels.get(channelCode);
    }

    /**
     * 获得频道索引
     *
     * @param channelCode
     * @return
     */
    public int getChannelIndexByCode(int channelCode) {
        // Unboxing throws NullPointerException when the code is not in the map.
        return mSelectedChannelIndexs.get(channelCode);
    }

    /**
     * 获得频道代码
     *
     * @param channelTitle
     * @return
     */
    public int getChannelCodeByTitle(String channelTitle) {
        return mChannelSelecteds.get(channelTitle);
    }

    /**
     * 获得频道名称列表
     * @return
     */
    public String[] getChannelNames() {
        // Positions holding empty entries stay null, and the order follows the array.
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
