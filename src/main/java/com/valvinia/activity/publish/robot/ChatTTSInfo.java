/*
 * Plain holder for a speech request: text, voice gender and robot flag.
 */
package com.valvinia.activity.publish.robot;

public class ChatTTSInfo {

    public int TTSType = 0;

    public boolean isMale;
    public boolean isRobot;
    public String TTSContent;
}
