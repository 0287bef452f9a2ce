/*
 * Wraps one row of a multi-type list: an item type plus either a group-apply entry or a
 * refused-group entry. The caller sets both the type and the matching entry. The adapter reads
 * getItemType to pick a layout, then reads whichever entry that layout expects.
 */
package com.valvinia.activity.main.chat.add.group;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valvinia.activity.main.chat.database.GroupApplyEntry;
import com.valvinia.activity.main.chat.database.RefuseGroupEntry;

public class GroupApplyRefuseGroupInfo implements MultiItemEntity {
    private int itemType;
    private GroupApplyEntry groupApplyEntry;
    private RefuseGroupEntry refuseGroupEntry;

    /**
     * Returns whatever setItemType stored, or 0 if it was never called.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setGroupApplyEntry(GroupApplyEntry groupApplyEntry) {
        this.groupApplyEntry = groupApplyEntry;
    }

    public void setRefuseGroupEntry(RefuseGroupEntry refuseGroupEntry) {
        this.refuseGroupEntry = refuseGroupEntry;
    }

    public GroupApplyEntry getGroupApplyEntry() {
        return groupApplyEntry;
    }

    public RefuseGroupEntry getRefuseGroupEntry() {
        return refuseGroupEntry;
    }

}
