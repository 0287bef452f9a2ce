/*
 * Item type codes used both as ChatRobotInfo's type and as the adapter's layout keys.
 */
package com.valvinia.activity.publish.robot;

public class ChatRobotConstants {

    public static class ChatRobotType {
        /**
         * 发送文本
         */
        public static final int CHAT_ROBOT_TYPE_TEXT_SEND = 1;
        /**
         * 接收文本
         */
        public static final int CHAT_ROBOT_TYPE_TEXT_RECEIVE = 2;
    }

}
