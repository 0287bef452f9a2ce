/*
 * Binds each MedalInfo to a grid cell: the image is a resource picked by medal type and loaded
 * round, the name and the product title in 《》 are set, and the time slot shows the description or,
 * if that is empty, the formatted creation time. A medal whose id equals the one given through
 * setMedalId gets a zoom animation on its image.
 */
package com.valvinia.activity.main.my.medal;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.MedalInfo;
import com.valvinia.bean.constant.MedalConstants;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.glide.GlideUtils;

public class MedalAdapter extends BaseQuickAdapter<MedalInfo,BaseViewHolder> {

    /**
     * Id of the medal to highlight. It stays 0 until setMedalId is called, so before that only a
     * medal with id 0 would match.
     */
    public int mMedalId;

    public MedalAdapter() {
        super(R.layout.medal_item_normal);
    }

    public void setMedalId(int medalId){
        mMedalId = medalId;
    }

    @Override
    protected void convert(BaseViewHolder helper, MedalInfo item) {
        if(item != null){
            String resId = MedalConstants.getRIdByType(item.getMedalType());
            GlideUtils.loadRound(mContext,resId,helper.getView(R.id.iv_img));
            helper.setText(R.id.tv_medal_nane,item.getMedalName());
            helper.setText(R.id.tv_medal_introduce,"《" + item.getMedalProductName() + "》");
            if(TextUtils.isEmpty(item.getMedalDescription())){
                String showTime = CMStringFormat.getDateTimeShow(item.getMedalDateCreate());
                helper.setText(R.id.tv_medal_time,showTime);
            }else {
                helper.setText(R.id.tv_medal_time,item.getMedalDescription());
            }

            // highlight the medal that was passed in by the caller
            if(mMedalId ==  item.getMedalId()){
                CMAndroidViewUtil.zoomButton(helper.getView(R.id.iv_img),2000);
            }
        }
    }
}
