/*
 * Binds each VipSettlementInfo to a settlement row showing the avatar, user name, short creation
 * time, commission count, commission amount and a status label. convert registers clicks on
 * button1, button2 and button3 on every bind, which is what lets the list activity's child-click
 * listener receive those buttons.
 */
package com.valvinia.activity.main.my.review.settlement;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.VipSettlementInfo;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.glide.GlideUtils;

public class ReviewSettlementAdapter extends BaseQuickAdapter<VipSettlementInfo, BaseViewHolder> {

    public ReviewSettlementAdapter() {
        super(R.layout.activity_settlement_item_normal);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipSettlementInfo item) {

        helper.addOnClickListener(R.id.button1);
        helper.addOnClickListener(R.id.button2);
        helper.addOnClickListener(R.id.button3);

        if (item != null) {

            // The avatar is loaded with rounded corners only when an image URL is present.
            if (!TextUtils.isEmpty(item.getUserHeadImage()))
                GlideUtils.loadRound(mContext, item.getUserHeadImage(), helper.getView(R.id.iv_avatar));

            helper.setText(R.id.tv_name, item.getUserName());
            helper.setText(R.id.tv_time, CMStringFormat.getShortTime(item.getSettlementCreateDate().longValue()));
            helper.setText(R.id.tv_vip_value, item.getSettlementCommissionCount() +"笔");
            // The commission value is converted by formatFenToYuan before the unit text is added
            // around it.
            helper.setText(R.id.tv_commission_value, "佣金"+CMStringFormat.formatFenToYuan(item.getSettlementCommissionValue()) +"元");

            // Only statuses 2, 4, 8 and 16 set a label; any other value, such as 1024, leaves
            // tv_commission_status as it is.
            if (item.getSettlementStatus() == 2){
                // 2表示待核验
                helper.setText(R.id.tv_commission_status, "待核验");
            }else if (item.getSettlementStatus() == 4){
                // 4表示待推广者确认
                helper.setText(R.id.tv_commission_status, "待推广者确认");
            }else if (item.getSettlementStatus() == 8){
                // 8表示待结算
                helper.setText(R.id.tv_commission_status, "待结算");
            }else if (item.getSettlementStatus() == 16){
                // 16表示已结算
                helper.setText(R.id.tv_commission_status, "已结算");
            }

        }
    }
}
