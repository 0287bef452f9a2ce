package com.valvinia.activity.main.chat.entity;

/**
 * Asks the main screen to show an unread count on one tab of its bottom bar.
 */
public class BottomBarLayoutEvent {
    private int position;
    private int unreadNum;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
