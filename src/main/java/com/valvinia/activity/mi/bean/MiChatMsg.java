/*
 * A chat message seen from the signed-in user's side. Comparing the sender account with
 * UserManager's own account decides both the list row type and which party counts as the other
 * one.
 */
package com.valvinia.activity.mi.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valvinia.activity.mi.core.UserManager;
import com.valvinia.util.LogUtils;

public class MiChatMsg extends MiMsg implements MultiItemEntity {
    private static final String TAG = "MiChatMsg";

    /**
     * Own messages use getMsgType() as is and received ones add 1. A message type of 4 therefore
     * maps to row 4 when sent and to row 5 when received.
     */
    @Override
    public int getItemType() {
        if (UserManager.getInstance().getMyAccount().equals(getMsgFromUserAccount())) {
            LogUtils.e(TAG, "getItemType() 1=");
            return getMsgType(); //自己发送的消息
        }
        LogUtils.e(TAG, "getItemType() 2=");
        return getMsgType() + 1; //收到的消息
    }

    public String getTargetAccount() {
        if (isGroup()) {
            return "" + getMsgGroupId();
        }
        if (UserManager.getInstance().getMyAccount().equals(getMsgFromUserAccount())) {
            return getMsgToUserAccount();
        }
        return getMsgFromUserAccount();
    }


    /**
     * Unlike getTargetAccount, this and getTargetHead do not check isGroup, so a received group
     * message yields the sender's name.
     */
    public String getTargetName() {
        if (UserManager.getInstance().getMyAccount().equals(getMsgFromUserAccount())) {
            return getMsgToUserName();
        }
        return getMsgFromUserName();
    }

    public String getTargetHead() {
        if (UserManager.getInstance().getMyAccount().equals(getMsgFromUserAccount())) {
            return getMsgToUserHead();
        }
        return getMsgFromUserHead();
    }
}
