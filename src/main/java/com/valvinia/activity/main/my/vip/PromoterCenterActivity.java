/*
 * Shows the user's promoter code and lets them open promotion web pages, copy the code, or go to
 * the commission list. onCreate wires every clickable view to onClick and starts one asynchronous
 * promoter-code fetch. The success callback stores the result in mVipPromoterInfo and shows its
 * code. Three click branches need that stored info. While it is still null they start another
 * fetch and show a toast instead of acting, so tapping again retries.
 */
package com.valvinia.activity.main.my.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.bean.VipPromoterInfo;
import com.valvinia.manager.net.VipNetController;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.share.CMSendActionHelper;

public class PromoterCenterActivity extends BaseProxyActivity implements View.OnClickListener {

    /**
     * Null until a fetch succeeds. Only the success callback sets it and nothing clears it, so
     * once present it stays for the life of the activity.
     */
    private VipPromoterInfo mVipPromoterInfo;
    /**
     * Despite its name, this holds the view that displays the promoter code
     * (textView_promoter_code).
     */
    private TextView mTextViewVersionName;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_1:
                // Each of the first three branches is gated on the same null check, so none of
                // them acts until a fetch has succeeded at least once.
                if (mVipPromoterInfo != null) {
                    WebViewActivity.startActivityOpenUrl(getActivity(), "https://app.promo-host.example/tuiguang/vip_tuiguang");
                } else {
                    executeGetPromoterCode();
                    ToastUtil.show("重新获取推广码");
                }
                break;
            case R.id.rl_2:
                if (mVipPromoterInfo != null) {
                    // The query carries the code and status from the last successful response, not
                    // from a fresh request.
                    WebViewActivity.startActivityOpenUrl(getActivity(), "https://app.promo-host.example/tuiguang/promotion_home?button1=%E5%88%86%E4%BA%AB%E9%93%BE%E6%8E%A5&action1=share_button_on&promotion_code=" + mVipPromoterInfo.getPromoterCode() + "&promoterStatus=" + mVipPromoterInfo.getPromoterStatus()  + "&down_button_hide=1");
                } else {
                    executeGetPromoterCode();
                    ToastUtil.show("重新获取推广码");
                }
                break;
            case R.id.textView_promoter_copy:
                if (mVipPromoterInfo != null) {
                    CMSendActionHelper.getInstance().sendTextToCopy(mVipPromoterInfo.getPromoterCode());
                    ToastUtil.show("复制成功");
                } else {
                    executeGetPromoterCode();
                    ToastUtil.show("重新获取推广码");
                }
                break;
            case R.id.tv_button_ok:
                // Unlike the other actions, opening the commission list does not depend on the
                // promoter info being loaded.
                ProxyActivityManager.getInstance().startActivity(getActivity(), VipCommissionList.class);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_promoter_center);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("推广赚佣金");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_1).setOnClickListener(this);
        findViewById(R.id.rl_2).setOnClickListener(this);
        findViewById(R.id.textView_promoter_copy).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        mTextViewVersionName = findViewById(R.id.textView_promoter_code);

        // The fetch is asynchronous, so clicks that arrive before it completes fall into the null
        // branches of onClick.
        executeGetPromoterCode();
    }

    private void executeGetPromoterCode() {
        // Each call registers a new listener, so repeated taps while null can start several
        // overlapping requests; whichever succeeds last sets the field and the text.
        VipNetController.getInstance().executeGetPromoterCode(new VipNetController.GetPromoterListener() {
            @Override
            public void onGetPromoterSuccess(VipPromoterInfo vipPromoterInfo) {
                mVipPromoterInfo = vipPromoterInfo;
                mTextViewVersionName.setText(vipPromoterInfo.getPromoterCode());
            }

            @Override
            public void onGetPromoterError(String error) {

            }
        });
    }


}
