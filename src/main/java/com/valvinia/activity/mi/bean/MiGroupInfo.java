/*
 * Plain holder for a group's name, id, avatar, owner account and description.
 */
package com.valvinia.activity.mi.bean;

public class MiGroupInfo {
    private String miGroupName;
    /**
     * Stored as a long like MiChatInfo's targetGroupId, so the id, name and head map straight onto
     * MiChatInfo(long, String, String). The owner account and description have no place there.
     */
    private long miGroupId;
    private String miGroupHead;
    private String miGroupOwnerAccount;
    private String miGroupDesc;

    public String getMiGroupName() {
        return miGroupName;
    }

    public long getMiGroupId() {
        return miGroupId;
    }

    public String getMiGroupHead() {
        return miGroupHead;
    }

    public String getMiGroupOwnerAccount() {
        return miGroupOwnerAccount;
    }

    public void setMiGroupName(String miGroupName) {
        this.miGroupName = miGroupName;
    }

    public void setMiGroupId(long miGroupId) {
        this.miGroupId = miGroupId;
    }

    public void setMiGroupHead(String miGroupHead) {
        this.miGroupHead = miGroupHead;
    }

    public void setMiGroupOwnerAccount(String miGroupOwnerAccount) {
        this.miGroupOwnerAccount = miGroupOwnerAccount;
    }

    public void setMiGroupDesc(String miGroupDesc) {
        this.miGroupDesc = miGroupDesc;
    }

    public String getMiGroupDesc() {
        return miGroupDesc;
    }
}
