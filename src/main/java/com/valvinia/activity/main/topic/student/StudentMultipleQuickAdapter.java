/*
 * Renders UserInfo rows for a topic's participant list, choosing each row's layout by its item
 * type. Only type 0 is registered, using the normal follow-item layout. convert fills such a row
 * with the avatar, name, fan count and signature.
 */
package com.valvinia.activity.main.topic.student;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.UserInfo;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

public class StudentMultipleQuickAdapter extends BaseMultiItemQuickAdapter<UserInfo, BaseViewHolder> {
    public static final String TAG = "StudentMultipleQuickAdapter";
    private Activity mActivity;

    /**
     * 普通样式条目
     */
    public static final int ITEM_VIEW_NORMAL_TYPE = 0;
    /**
     * 广告样式条目_大图
     */
    public static final int ITEM_VIEW_AD_TU_TWO = 4;



    public StudentMultipleQuickAdapter(Activity activity, List<UserInfo> data) {
        super(data);
        mActivity = activity;
        // Only the normal type is mapped to a layout here.
        addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.fragment_follow_item_normal);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserInfo item) {

        // Items of any other type fall through to default and get no data bound.
        switch (helper.getItemViewType()) {
            case ITEM_VIEW_NORMAL_TYPE:
                if (item != null) {
                    showUserBaseInfo(helper, item);
                }

                break;
            default:
                break;
        }

    }

    private void showUserBaseInfo(final BaseViewHolder helper, UserInfo userInfo) {
        if (userInfo != null) {
            // The avatar is loaded as a rounded image into iv_img through GlideUtils.
            GlideUtils.loadRound(mContext, userInfo.getUserHeadImage(), helper.getView(R.id.iv_img));
            // The + "" turns the fan count into text before it is set.
            helper.setText(R.id.tv_title, userInfo.getUserName()).setText(R.id.tv_fans_num, userInfo.getUserFansNum() + "");

            // In BaseViewHolder, setGone(id, false) hides the view, so a null or empty signature
            // removes the intro line instead of leaving it blank.
            if (TextUtils.isEmpty(userInfo.getUserSign())) {
                helper.setGone(R.id.tv_introduce, false);

            } else {
                helper.setGone(R.id.tv_introduce, true);
                helper.setText(R.id.tv_introduce, userInfo.getUserSign());

            }
                // The follow button is hidden on every normal row.
                helper.setGone(R.id.tv_follow_me, false);

        }
    }
}
