/*
 * Binds one user per row of the VIP user list. Each row gets a round avatar when an image URL
 * exists, and a shortened name joined by a hyphen to province and city. It also gets the creation
 * time, a masked phone or a fixed placeholder when no phone is bound, and the VIP type name from
 * OrderConstants.
 */
package com.valvinia.activity.main.my.vip;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.UserInfo;
import com.valvinia.bean.constant.OrderConstants;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.glide.GlideUtils;

public class VipUserAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public VipUserAdapter() {
        super(R.layout.activity_vip_user_item);
    }


    @Override
    protected void convert(BaseViewHolder viewHolder, UserInfo userInfo) {
        // A null item sets nothing, so the row keeps whatever it showed before.
        if (userInfo != null) {

            if (!TextUtils.isEmpty(userInfo.getUserHeadImage())) {
                GlideUtils.loadRound(mContext, userInfo.getUserHeadImage(), viewHolder.getView(R.id.iv_avatar));
            }

            // Province and city are joined with no separator. Java string concatenation renders a
            // null reference as the text "null".
            viewHolder.setText(R.id.tv_name, CMStringFormat.getNamePointToShow(userInfo.getUserName()) + "-" + userInfo.getUserLocationProvince() + userInfo.getUserLocationCity());
            viewHolder.setText(R.id.tv_time, CMStringFormat.getLangTimeShow(userInfo.getUserCreateDate()));

            String phone = userInfo.getUserPhone();
            // Only non-empty numbers reach getPhonePointToShow, so it never sees null or an empty
            // string here.
            if (!TextUtils.isEmpty(phone)) {
                viewHolder.setText(R.id.tv_phone, CMStringFormat.getPhonePointToShow(phone));
            } else {
                viewHolder.setText(R.id.tv_phone, "未绑定手机号");
            }

            // The numeric VIP type is turned into a display name by OrderConstants.getVipTypeName.
            viewHolder.setText(R.id.tv_others, OrderConstants.getVipTypeName(userInfo.getUserVipType()));

        }
    }

}
