/*
 * Carries the file attached to a message: its remote URL, local path, type, status and duration.
 * Each value can be read and written with no checks.
 */
package com.valvinia.activity.mi.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MiFileInfo {
    /**
     * The ordinal values make fastjson write the fields in this order (URL, path, type, status,
     * duration) instead of alphabetically, so the serialized JSON has a stable layout.
     */
    @JSONField(ordinal = 1)
    private String msgFileUrl;
    @JSONField(ordinal = 2)
    private String msgFilePath;
    @JSONField(ordinal = 3)
    private int msgFileType;
    @JSONField(ordinal = 4)
    private int msgFileStatus;
    @JSONField(ordinal = 5)
    private long msgFileDuration;

    public String getMsgFileUrl() {
        return msgFileUrl;
    }

    public String getMsgFilePath() {
        return msgFilePath;
    }

    public int getMsgFileType() {
        return msgFileType;
    }

    public int getMsgFileStatus() {
        return msgFileStatus;
    }

    public long getMsgFileDuration() {
        return msgFileDuration;
    }

    public void setMsgFileUrl(String msgFileUrl) {
        this.msgFileUrl = msgFileUrl;
    }

    public void setMsgFilePath(String msgFilePath) {
        this.msgFilePath = msgFilePath;
    }

    public void setMsgFileType(int msgFileType) {
        this.msgFileType = msgFileType;
    }

    public void setMsgFileStatus(int msgFileStatus) {
        this.msgFileStatus = msgFileStatus;
    }

    public void setMsgFileDuration(long msgFileDuration) {
        this.msgFileDuration = msgFileDuration;
    }
}
