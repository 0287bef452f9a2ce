/*
 * Draws each row of a follow or fans list: avatar, name, fans count, an optional signature, and a
 * follow button whose label and selected state come from the user's follow status. Only item type
 * 0 is registered, mapped to the normal row layout. Registering the button as a child click target
 * is what delivers its taps to FollowFragment's child-click listener.
 */
package com.valvinia.activity.main.my.followfans;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.FansUserInfo;
import com.valvinia.util.glide.GlideUtils;

import java.util.List;

public class FollowMultipleQuickAdapter extends BaseMultiItemQuickAdapter<FansUserInfo, BaseViewHolder> {

    public static final int ITEM_VIEW_NORMAL_TYPE = 0;
    public static final int ITEM_VIEW_AD_TU_TWO = 4; //两图新闻带广告
    public static final String TAG = "FollowMultipleQuickAdapter";

    private Activity mActivity;
    private boolean mIsForGet;

    public FollowMultipleQuickAdapter(Activity activity,List<FansUserInfo> data) {
        super(data);
        this.mActivity = activity;
        addItemType(ITEM_VIEW_NORMAL_TYPE, R.layout.fragment_follow_item_normal);

    }

    /**
     * Must be set before rows are bound. In pick mode every button shows the choose label and is
     * unselected.
     */
    public void setIsForGet(boolean mIsForGet) {
        this.mIsForGet = mIsForGet;
    }

    @Override
    protected void convert(BaseViewHolder helper, FansUserInfo item) {
        if(item != null ){
            switch (helper.getItemViewType()) {
                case ITEM_VIEW_NORMAL_TYPE:
                    showNewsBaseInfo(helper,item);
                    break;

            }
        }
    }


    private void showNewsBaseInfo(BaseViewHolder helper,FansUserInfo item){
        if(item != null ){
            ImageView imageView = helper.getView(R.id.iv_img);
            GlideUtils.loadRound(mContext,item.getUserHeadImage(),imageView);
            helper.setText(R.id.tv_title,item.getUserName()).setText(R.id.tv_fans_num, item.getUserFansNum()+"");
            // An empty or null signature hides the line with GONE, so it takes no space.
            if(TextUtils.isEmpty(item.getUserSign())) {
                helper.setGone(R.id.tv_introduce,false);
            }else{
                helper.setGone(R.id.tv_introduce,true);
                helper.setText(R.id.tv_introduce,item.getUserSign());
            }
            helper.addOnClickListener(R.id.tv_follow_me);
            // Every branch sets both the selected state and the text, because row views are
            // recycled and would otherwise keep a previous user's state. Statuses 1 and 3 are
            // drawn selected, which FollowFragment reads in order to send status 9; any other
            // value is drawn unselected.
            if(mIsForGet){
                helper.getView(R.id.tv_follow_me).setSelected(false);
                helper.setText(R.id.tv_follow_me,"选择");
            }else {
                int followStatus = item.getFansStatus();
                if(followStatus == 1 ){
                    helper.getView(R.id.tv_follow_me).setSelected(true);
                    helper.setText(R.id.tv_follow_me,"已关注");
                }else if(followStatus == 3 ){
                    helper.getView(R.id.tv_follow_me).setSelected(true);
                    helper.setText(R.id.tv_follow_me,"互相关注");
                }else {
                    helper.getView(R.id.tv_follow_me).setSelected(false);
                    helper.setText(R.id.tv_follow_me,"关注");
                }
            }

        }
    }


}
