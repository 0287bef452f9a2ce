/*
 * Binds one commission record per list row: the avatar, a shortened user name, the time, the paid
 * and commission amounts converted from fen to yuan, and a status label. The hosting list can set
 * mIsNeedShowOrderNO to switch rows into a detail mode. In that mode the row shows the full user
 * name and the order number.
 */
package com.valvinia.activity.main.my.vip;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.VipCommissionInfo;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.glide.GlideUtils;

public class VipCommissionAdapter extends BaseQuickAdapter<VipCommissionInfo, BaseViewHolder> implements View.OnClickListener {

    /**
     * Read on every bind, so a change affects only rows bound after it.
     */
    private boolean mIsNeedShowOrderNO;

    public void setIsNeedShowOrderNO(boolean isNeedShowOrderNO) {
        mIsNeedShowOrderNO = isNeedShowOrderNO;
    }

    public VipCommissionAdapter() {
        super(R.layout.activity_vip_commission_item);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, VipCommissionInfo vipCommissionInfo) {
        if (vipCommissionInfo != null) {
            // A null or empty image URL skips the load and leaves the avatar view as it is.
            if (!TextUtils.isEmpty(vipCommissionInfo.getUserHeadImage())) {
                GlideUtils.loadRound(mContext, vipCommissionInfo.getUserHeadImage(), viewHolder.getView(R.id.iv_avatar));
            }

            // The shortened name set here is overwritten further down when detail mode is on.
            viewHolder.setText(R.id.tv_name, CMStringFormat.getNamePointToShow(vipCommissionInfo.getUserName()));
            viewHolder.setText(R.id.tv_time, CMStringFormat.getShortTime(vipCommissionInfo.getCommissionCreateDate()));
            // Amounts arrive as integer fen and are converted to yuan by formatFenToYuan before
            // the unit suffix is appended. The commission line also gets a fixed prefix.
            viewHolder.setText(R.id.tv_vip_value, CMStringFormat.formatFenToYuan(vipCommissionInfo.getCommissionPricePay()) + "元");
            viewHolder.setText(R.id.tv_commission_value, "佣金" + CMStringFormat.formatFenToYuan(vipCommissionInfo.getCommissionPriceCommission()) + "元");

            // Only 2, 4, 8 and 16 set a label. Any other status clears the status text view.
            if (vipCommissionInfo.getCommissionStatus() == 2) {
                viewHolder.setText(R.id.tv_commission_status, "已付款");
            } else if (vipCommissionInfo.getCommissionStatus() == 4) {
                viewHolder.setText(R.id.tv_commission_status, "已退款");
            } else if (vipCommissionInfo.getCommissionStatus() == 8) {
                viewHolder.setText(R.id.tv_commission_status, "异常");
            } else if (vipCommissionInfo.getCommissionStatus() == 16) {
                viewHolder.setText(R.id.tv_commission_status, "已结算");
            } else {
                viewHolder.setText(R.id.tv_commission_status, "");
            }

            // When the flag is off this block leaves both views untouched, so they keep what the
            // layout or an earlier bind set.
            if (mIsNeedShowOrderNO) {
                viewHolder.setText(R.id.tv_name, vipCommissionInfo.getUserName());
                // Concatenating with an empty string turns the order number, whatever its type,
                // into text for setText.
                viewHolder.setText(R.id.tv_commission_other, "" + vipCommissionInfo.getOrderOutTradeNo());
                viewHolder.setVisible(R.id.tv_commission_other, true);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
