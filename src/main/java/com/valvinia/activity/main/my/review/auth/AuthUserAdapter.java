/*
 * Shows a list of users, one row per UserInfo built from a single item layout, with an avatar and
 * six text fields. BaseQuickAdapter calls convert once for each item it binds.
 */
package com.valvinia.activity.main.my.review.auth;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.UserInfo;
import com.valvinia.views.AvatarImageView;

public class AuthUserAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> implements View.OnClickListener {

    public AuthUserAdapter() {
        super(R.layout.activity_auth_user_item_normal);
        initMapDataItems();
    }


    @Override
    protected void convert(final BaseViewHolder holder, final UserInfo data) {
        // A null item returns before any view is set, so a recycled row keeps whatever it showed
        // before.
        if (data == null) {
            return;
        }
        AvatarImageView iv_img = holder.getView(R.id.iv_img);
        // The badge type passed to the avatar comes from the signed-in account cache, not from the
        // listed user.
        iv_img.setImageUrlAddV(data.getUserHeadImage(), false, AppAcountCache.getUserType());
        holder.setText(R.id.tv_author, data.getUserName());
        holder.setText(R.id.tv_user_id, "Id：" + data.getId());
        holder.setText(R.id.tv_product_num, "作品：" + data.getUserProductNum());
        holder.setText(R.id.tv_follow_num, "关注：" + data.getUserFollowNum());
        holder.setText(R.id.tv_fans_num, "粉丝：" + data.getUserFansNum());
        holder.setText(R.id.tv_praise_times,"获赞：" + data.getUserPraiseNum());

    }

    public void initMapDataItems() {

    }

    @Override
    public void onClick(View v) {


    }
}
