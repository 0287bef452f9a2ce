package com.valvinia.activity.mi.core;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvinia.activity.mi.bean.MiChatMsg;
import com.valvinia.activity.mi.bean.MiGroupInfo;
import com.valvinia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the MIMC service's JSON answers ({"code":200,"data":...}) into the chat beans. A message's payload is the
 * fastjson text of the MiChatMsg its sender built; a payload that is not such a text is read as plain text.
 */
public class MiJsonManager {
    private static final String TAG = "MiJsonManager";

    /**
     * History answer: data.messages[] with fromAccount, toAccount, topicId, payload (Base64), ts.
     */
    public static List<MiChatMsg> parserP2PMiChatMsgList(String json) {
        List<MiChatMsg> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JSONObject data = JSON.parseObject(json).getJSONObject("data");
        JSONArray messages = data == null ? null : data.getJSONArray("messages");
        for (int i = 0; messages != null && i < messages.size(); i++) {
            list.add(parserMiChatMsg(messages.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Groups answer: data[] with topicId, topicName, ownerAccount, extra ({"head":..,"desc":..} or a plain
     * description).
     */
    public static List<MiGroupInfo> parserMiGroupInfoList(String json) {
        List<MiGroupInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JSONArray data = JSON.parseObject(json).getJSONArray("data");
        for (int i = 0; data != null && i < data.size(); i++) {
            JSONObject item = data.getJSONObject(i);
            MiGroupInfo info = new MiGroupInfo();
            info.setMiGroupId(item.getLongValue("topicId"));
            info.setMiGroupName(item.getString("topicName"));
            info.setMiGroupOwnerAccount(item.getString("ownerAccount"));
            String extra = item.getString("extra");
            if (extra != null && extra.trim().startsWith("{")) {
                JSONObject e = JSON.parseObject(extra);
                info.setMiGroupHead(e.getString("head"));
                info.setMiGroupDesc(e.getString("desc"));
            } else {
                info.setMiGroupDesc(extra);
            }
            list.add(info);
        }
        return list;
    }

    /**
     * One stored message of an answer (history or a conversation's last message).
     */
    static MiChatMsg parserMiChatMsg(JSONObject item) {
        String payload = item.getString("payload");
        byte[] bytes = payload == null ? new byte[0] : Base64.decode(payload, Base64.NO_WRAP);
        return parserMiChatMsg(bytes, item.getString("fromAccount"), item.getString("toAccount"),
                item.getLongValue("topicId"), item.getLongValue("ts"));
    }

    /**
     * One message payload. The sender's own fields win; the packet's fill what the payload lacks.
     */
    static MiChatMsg parserMiChatMsg(byte[] payload, String fromAccount, String toAccount, long topicId, long timestamp) {
        MiChatMsg msg = null;
        String text = new String(payload);
        if (text.trim().startsWith("{")) {
            try {
                msg = JSON.parseObject(text, MiChatMsg.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "parserMiChatMsg() not a chat message: " + e);
            }
        }
        if (msg == null) {
            msg = new MiChatMsg();
            msg.setMsgVersion(1);
            msg.setMsgType(1);
            msg.setMsgContent(payload);
        }
        if (TextUtils.isEmpty(msg.getMsgFromUserAccount())) {
            msg.setMsgFromUserAccount(fromAccount);
        }
        if (topicId > 0) {
            msg.setMsgGroupId(topicId);
        } else if (TextUtils.isEmpty(msg.getMsgToUserAccount())) {
            msg.setMsgToUserAccount(toAccount);
        }
        if (msg.getMsgDate() <= 0) {
            msg.setMsgDate(timestamp);
        }
        return msg;
    }
}
