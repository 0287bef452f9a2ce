/*
 * Chat-user field names alongside codes for multi-party conversation kinds and statuses. It is a
 * constant holder only.
 */
package com.valvinia.bean.constant;

public class ConversationMultiInfoConstants {
    /**
     * The six string values are identical to the same-named constants in ChatUserConstants, so
     * either class yields the same keys.
     */
    public static final String CHAT_USER_LOGIN_ID = "chatUserLoginId";
    public static final String CHAT_USER_PASSWORD = "chatUserPassword";
    public static final String CHAT_USER_ID = "chatUserId";
    public static final String CHAT_USER_INFO = "chatUserInfo";
    public static final String CHAT_USER_LIST = "chatUserList";
    public static final String CHAT_USER_USER_NAME = "chatUserUserName";

    /**
     * Two conversation kinds: 1 normal, 2 room.
     */
    public static class ConversationMultiType {
        public static final int CONVERSATION_MULTI_NORMAL = 1;
        public static final int CONVERSATION_MULTI_ROOM = 2;
    }

    /**
     * Statuses are 0, 2 and 3 with 1 unassigned, matching the ChatUserStatus numbering.
     */
    public static class ConversationMultiStatus {
        public static final int CONVERSATION_MULTI_STATUS_NO = 0;
        public static final int CONVERSATION_MULTI_STATUS_NORMAL = 2;
        public static final int CONVERSATION_MULTI_DELETE = 3;

    }


}
