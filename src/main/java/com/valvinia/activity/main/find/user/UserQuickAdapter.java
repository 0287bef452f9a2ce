/*
 * Binds each UserInfo to a fragment_user_item_normal row: a round avatar through GlideUtils, the
 * name, labelled product, article, fan and praise counts, and the signature. The follow button is
 * registered as a child click, so taps on it reach the host's OnItemChildClickListener.
 */
package com.valvinia.activity.main.find.user;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.UserInfo;
import com.valvinia.util.glide.GlideUtils;

public class UserQuickAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    public static final String TAG = "UserQuickAdapter";

    public UserQuickAdapter() {
        super(R.layout.fragment_user_item_normal);
    }

    protected void convert(BaseViewHolder baseViewHolder, UserInfo userInfo) {
        // A null item binds nothing.
        if (userInfo != null) {
            GlideUtils.loadRound(this.mContext, userInfo.getUserHeadImage(), baseViewHolder.getView(R.id.iv_img));
            baseViewHolder.setText(R.id.tv_title, userInfo.getUserName())

                    .setText(R.id.user_product_num, "作品：" + userInfo.getUserProductNum())
                    .setText(R.id.user_article_num, "文稿：" + userInfo.getUserArticleNum())
                    .setText(R.id.user_fans_num, "粉丝：" + userInfo.getUserFansNum())
                    .setText(R.id.user_zan_num, "获赞：" + userInfo.getUserPraiseNum());
            // In BaseViewHolder, setGone's flag means visible, so a null or empty signature hides
            // the intro view and a non-empty one shows and fills it.
            if (TextUtils.isEmpty(userInfo.getUserSign())) {
                baseViewHolder.setGone(R.id.tv_introduce, false);
            } else {
                baseViewHolder.setGone(R.id.tv_introduce, true);
                baseViewHolder.setText(R.id.tv_introduce, userInfo.getUserSign());
            }
            baseViewHolder.addOnClickListener(R.id.tv_follow_me);
        }
    }
}
