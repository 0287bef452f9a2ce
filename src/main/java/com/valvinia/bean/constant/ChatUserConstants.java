/*
 * Names for chat-user fields such as login id, password, security question and answer, friends and
 * user names, plus user type and status codes. It is a constant holder only.
 */
package com.valvinia.bean.constant;

public class ChatUserConstants {
    public static final String CHAT_USER_LOGIN_ID = "chatUserLoginId";
    public static final String CHAT_USER_PASSWORD = "chatUserPassword";
    public static final String CHAT_USER_ID = "chatUserId";
    public static final String CHAT_USER_INFO = "chatUserInfo";
    public static final String CHAT_USER_QUESTION = "chatUserQuestion";
    public static final String CHAT_USER_ANSWER = "chatUserAnswer";
    public static final String CHAT_USER_FRIENDS = "chatUserFriends";
    public static final String CHAT_USER_USER_NAME = "chatUserUserName";
    /**
     * The From/To user-name keys name the two ends of a user-to-user relation, distinct from the
     * plain user-name key.
     */
    public static final String CHAT_USER_USER_NAME_FROM = "chatUserUserNameFrom";
    public static final String CHAT_USER_USER_NAME_TO = "chatUserUserNameTo";
    public static final String CHAT_USER_LIST = "chatUserList";

    /**
     * Two user kinds: 1 normal, 2 admin.
     */
    public static class ChatUserType {
        public static final int CHAT_USER_TYPE_NORMAL = 1;
        public static final int CHAT_USER_TYPE_ADMIN = 2;
    }

    /**
     * Codes are 0, 2 and 3, with 1 unassigned and 2 as the normal state, matching ChatGroupStatus
     * numbering.
     */
    public static class ChatUserStatus {
        public static final int AUTH_STATUS_NO = 0;
        public static final int CHAT_USER_STATUS_NORMAL = 2;
        public static final int CHAT_USER_STATUS_DELETE = 3;
    }


}
