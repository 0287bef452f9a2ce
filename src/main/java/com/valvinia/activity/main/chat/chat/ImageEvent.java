package com.valvinia.activity.main.chat.chat;

/**
 * Posted when an item of the chat "+" panel (SimpleAppsGridView) is picked: flag says which item, content carries
 * the text a quick-question item sends to the robot.
 */
public class ImageEvent {
    private final int flag;
    private final String content;

    public ImageEvent(int flag, String content) {
        this.flag = flag;
        this.content = content;
    }

    public int getFlag() {
        return flag;
    }

    public String getContent() {
        return content;
    }
}
