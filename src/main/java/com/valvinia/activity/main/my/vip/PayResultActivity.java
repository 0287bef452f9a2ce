/*
 * Shows the confirmation screen after Alipay reports status 9000. On creation it fills the title
 * and the version label. It then asks OrderPayController for the order status, using the code
 * passed by the opening screen as the order id; both callbacks of that query are empty. Leaving by
 * back or OK posts OpenVipEvent, and onDestroy posts it again, so the membership screen refreshes
 * however this one closes.
 */
package com.valvinia.activity.main.my.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.manager.net.OrderPayController;
import com.valvinia.util.PhoneManager;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseProxyActivity  implements View.OnClickListener {




    @Override public void onClick(View v) {
        switch (v.getId()){
            // Back and OK share one path: they notify subscribers, then finish.
            case R.id.tv_back:
            case R.id.tv_button_ok:
                EventBus.getDefault().post(new OpenVipEvent());
                finish();
                break;
            default:
                break;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_result);
        ((TextView) findViewById(R.id.tv_title)).setText("支付成功");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        ((TextView)findViewById(R.id.textView_app_version_name)).setText("V"+ PhoneManager.getInstance().getMyAppVersionName()+"版");

        int orderId=ProxyActivityManager.getInstance().getIntentCode(getActivity());
        OrderPayController.getInstance().excuteQueryPayUOrderStatus(orderId,new OrderPayController.PayUnifiedOrderInfoListener() {
            @Override
            public void onGetPayUnifiedOrderInfoSuccess(int result, String payUnifiedOrderInfo) {
            }

            @Override
            public void onGetPayUnifiedOrderInfoError(String errorstr) {
            }
        });

    }

    @Override public void onDestroy() {
        EventBus.getDefault().post(new OpenVipEvent());
        super.onDestroy();
    }
}
