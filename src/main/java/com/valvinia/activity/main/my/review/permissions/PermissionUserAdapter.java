/*
 * Binds each PermissionUserInfo to a row showing its name, a start checkbox for the user's current
 * state and an end checkbox for the chosen state. Clicks on the end box go to the activity's child
 * click listener.
 */
package com.valvinia.activity.main.my.review.permissions;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.PermissionUserInfo;

public class PermissionUserAdapter extends BaseQuickAdapter<PermissionUserInfo, BaseViewHolder> implements View.OnClickListener {
    private int permissions;

    public PermissionUserAdapter() {
        super(R.layout.activity_permission_user_item_normal);
    }

    /**
     * @param permissions 某个用户的权限
     */
    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    @Override
    protected void convert(BaseViewHolder helper, PermissionUserInfo item) {
        // Registers checkBox_end, so its clicks reach the OnItemChildClickListener, where the
        // activity stores the new checked state.
        helper.addOnClickListener(R.id.checkBox_end);
        if (item != null) {
            helper.setText(R.id.tv_permission_name, item.getPermissionName());
            helper.setChecked(R.id.checkBox_start, item.isPermissionHasStart());
            helper.setChecked(R.id.checkBox_end, item.isPermissionHasEnd());
        }
    }

    @Override
    public void onClick(View v) {

    }
}
