/*
 * Creates sent and received message records and persists the whole conversation as one JSON string
 * under a single key. Sent records take the logged-in user's avatar and received records take a
 * fixed robot avatar; both are stamped with the current time. Saving replaces the stored list each
 * time. Loading returns an empty list when nothing is stored.
 */
package com.valvinia.activity.publish.robot;

import android.text.TextUtils;

import com.valvinia.app.AppAcountCache;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;

import java.util.ArrayList;
import java.util.List;

public class ChatRobtManager {

    private static final String TAG = "ChatRobtManager";
    private static final String PARAM_ROBOT_LIST = "PARAM_ROBOT_LIST";
    private static final String ROBOT_HEAD_URL = "https://avatars.sample.example/robot_icon.png";


    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static ChatRobtManager mChatRobtManager;

    /**
     * Checks again inside the lock, so two threads calling for the first time at once still create
     * only one instance.
     */
    public static ChatRobtManager getInstance() {
        if (mChatRobtManager == null) {
            synchronized (ChatRobtManager.class) {
                if (mChatRobtManager == null) {
                    mChatRobtManager = new ChatRobtManager();
                }
            }
        }
        return mChatRobtManager;
    }

    /**
     * Builds a sent message (type 1) with the login avatar from the account cache and the current
     * time.
     */
    public ChatRobotInfo getSendTextChatRobotInfo(String robotQuestion) {
        ChatRobotInfo chatRobotInfo = new ChatRobotInfo(ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND, AppAcountCache.getLoginHeadUrl());
        chatRobotInfo.setChatRobotContent(robotQuestion);
        chatRobotInfo.setChatRobotDate(System.currentTimeMillis());

        return chatRobotInfo;
    }

    /**
     * Builds a received message (type 2) with the fixed robot avatar and the current time.
     */
    public ChatRobotInfo getReceiveTextChatRobotInfo(String robotAnswer) {
        ChatRobotInfo chatRobotInfo = new ChatRobotInfo(ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_RECEIVE, ROBOT_HEAD_URL);
        chatRobotInfo.setChatRobotContent(robotAnswer);
        chatRobotInfo.setChatRobotDate(System.currentTimeMillis());

        return chatRobotInfo;
    }

    /**
     * Serializes the whole list each call and overwrites the single stored value under
     * PARAM_ROBOT_LIST.
     */
    public void setCurrentChatRobtInfoList(List<ChatRobotInfo> chatRobotInfoList) {
        String allJson = FastJsonHelper.parserObjectToJson(chatRobotInfoList);
        PersistTool.saveString(PARAM_ROBOT_LIST, allJson);
    }

    public List<ChatRobotInfo> getCurrentChatRobotInfoList() {
        String allJson = PersistTool.getString(PARAM_ROBOT_LIST, null);
        LogUtils.e(TAG, "getCurrentChatRobtInfoList() allJson=" + allJson);
        // A missing key returns the null default, and it is treated like an empty string: a new
        // empty list is returned instead of parsing.
        if (!TextUtils.isEmpty(allJson)) {
            List<ChatRobotInfo> chatRobotInfoList = FastJsonHelper.parserJsonToList(allJson, ChatRobotInfo.class);
            return chatRobotInfoList;
        } else {
            return new ArrayList<>();
        }
    }
}
