package com.valvinia.activity.mi.robot;

/**
 * A robot reply read from the Type and Content tags of its XML answer.
 */
public class RobotChatInfo {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
