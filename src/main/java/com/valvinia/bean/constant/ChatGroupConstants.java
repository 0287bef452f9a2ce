/*
 * Names for chat-group fields, including owner and member user names, plus codes for group kinds
 * and group statuses. It is a constant holder only.
 */
package com.valvinia.bean.constant;

public class ChatGroupConstants {
    public static final String CHAT_GROUP_ID = "chatGroupId";
    public static final String CHAT_GROUP_INFO = "chatGroupInfo";
    public static final String CHAT_GROUP_LIST = "chatGroupList";
    public static final String CHAT_GROUP_NAME = "chatGroupName";
    public static final String CHAT_GROUP_TYPE = "chatGroupType";
    public static final String CHAT_GROUP_STATUS = "chatGroupStatus";
    public static final String CHAT_GROUP_DESC = "chatGroupDesc";
    public static final String CHAT_GROUP_AVATAR = "chatGroupAvatar";
    public static final String CHAT_GROUP_GID = "chatGroupGid";
    /**
     * The value ends in "Username" with a lowercase n, while ChatUserConstants uses "UserName";
     * matching literals must follow each spelling exactly.
     */
    public static final String CHAT_GROUP_OWNER_USER_NAME = "chatGroupOwnerUsername";
    public static final String CHAT_GROUP_MEMBERS_USER_NAME = "chatGroupMembersUsername";

    /**
     * Group kinds are 1, 2 and 11; values 3 to 10 are unassigned.
     */
    public static class ChatGroupType {
        public static final int CHAT_GROUP_TYPE_GROUP_PRIVATE = 1;
        public static final int CHAT_GROUP_TYPE_GROUP_PUBLIC = 2;
        public static final int CHAT_GROUP_TYPE_GROUP_ROOM = 11;
    }

    /**
     * Statuses are 0, 2, 3 and 4; 1 is unassigned, and 2 is the normal state.
     */
    public static class ChatGroupStatus {
        public static final int CHAT_USER__STATUS_NO = 0;
        public static final int CHAT_GROUP_STATUS_NORMAL = 2;
        public static final int CHAT_GROUP_STATUS_DOWN = 3;
        public static final int CHAT_GROUP_STATUS_DELETE = 4;

    }


}
