/*
 * Lets a reviewer edit the VIP coupon settings stored in the server dictionary entry of type 0. On
 * create it fetches that entry and fills a switch, a numeric value, a tips field and a content
 * field from its JSON. Pressing the save button or flipping the switch reads all four back into a
 * VipCouponInfo, serialises it with FastJsonHelper and stores it as the new content of type 0. A
 * successful reply is drawn back into the same views.
 */
package com.valvinia.activity.main.my.review.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.VipCouponInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.switchbutton.CheckSwitchButton;

import java.util.List;

public class ReviewVipCouponActivity extends BaseProxyActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Its checked state maps to couponIsOpenOn, and each change saves right away.
     */
    private CheckSwitchButton checkSwitchButtonAll;
    /**
     * This field is editable, and it must hold an integer or saving is refused.
     */
    private EditText tv_vip_num;
    private EditText tv_vip_tips;

    private EditText edit_key_vip_content;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                excuteAddUpdate();
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_vip_coupon);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Vip优惠");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        checkSwitchButtonAll = findViewById(R.id.checkBox_all);
        tv_vip_num = findViewById(R.id.tv_vip_num);
        tv_vip_tips = findViewById(R.id.tv_vip_tips);
        edit_key_vip_content = findViewById(R.id.edit_key_vip_content);


        // The stored coupon is loaded only after all views have been looked up.
        refreshAdInfo();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        excuteAddUpdate();
    }

    private void refreshAdInfo() {
        // Only the first entry of the returned list is used. A null or empty list is logged and
        // the form stays blank.
        DictinonaryController.getInstance().excuteGetDictionaryInfo(0,
                new DictinonaryController.DictinonaryGetListener() {

                    @Override
                    public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfo, int totalSize, int... params) {
                        if (dictionaryInfo != null && dictionaryInfo.size() > 0) {
                            LogUtils.e(TAG, "refreshAppUpdateInfo() size=" + dictionaryInfo.size());
                            DictionaryInfo info = dictionaryInfo.get(0);
                            if (info != null) {
                                refreshAppUpdateInfo(info);
                            }
                        } else {
                            LogUtils.e(TAG, "refreshAppUpdateInfo() size=0");
                        }

                    }

                    @Override
                    public void onGetDictinonaryError(String msg) {
                        ToastUtil.showError(msg, "error");
                    }
                }, 0);
    }

    private void refreshAppUpdateInfo(DictionaryInfo info) {
        LogUtils.e(TAG, "refreshAppUpdateInfo() content=" + info.getDictionaryContent());
        // Null or empty content returns early without touching the views.
        if (info == null || info.getDictionaryContent() == null
                || TextUtils.isEmpty(info.getDictionaryContent().toString())) {
            return;
        }

        if (info.getDictionaryContent() != null) {
            // JSON that fails to parse is caught and printed, and the fields keep their previous
            // contents.
            try {
                VipCouponInfo couponInfo = JsonParserManager.parserByGson(info.getDictionaryContent(), VipCouponInfo.class);
                if (couponInfo != null) {
                    LogUtils.e(TAG, "refreshAppUpdateInfo() isOpenOn=" + couponInfo.isCouponIsOpenOn());
                    checkSwitchButtonAll.setChecked(couponInfo.isCouponIsOpenOn());
                    // Empty-string concatenation passes the coupon value as text rather than as a
                    // resource id.
                    tv_vip_num.setText("" + couponInfo.getCouponValue());
                    tv_vip_tips.setText(couponInfo.getCouponTips());
                    edit_key_vip_content.setText(couponInfo.getCouponContent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-integer value field makes parseInt throw. The user then gets a toast asking for a
     * valid number, and nothing is sent.
     */
    private void excuteAddUpdate() {
        String reqDate;
        try {
            reqDate = getAppAdContent();
        } catch (NumberFormatException e) {
            ToastUtil.show("请输入有效的数字");
            return;
        }
        // Saves to type 0, then redraws the form from the entry in the reply and confirms with a
        // toast. Errors show an error toast instead.
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(0,
                reqDate, new DictinonaryController.DictinonaryAddListener() {

                    @Override
                    public void onGetDictinonaryOK(int type, DictionaryInfo info) {
                        refreshAppUpdateInfo(info);
                        ToastUtil.show("更新成功");
                    }

                    @Override
                    public void onGetDictinonaryError(String msg) {
                        ToastUtil.showError(msg, "error");
                    }
                });
    }


    /**
     * Collects the switch, value, tips and content into a new VipCouponInfo and returns its JSON
     * from FastJsonHelper. For example, switch off and value "30" give couponIsOpenOn false and
     * couponValue 30.
     */
    private String getAppAdContent() {
        VipCouponInfo app_ad = new VipCouponInfo();

        app_ad.setCouponIsOpenOn(checkSwitchButtonAll.isChecked());

        // Empty or non-numeric text throws NumberFormatException, which excuteAddUpdate catches.
        app_ad.setCouponValue(Integer.parseInt(tv_vip_num.getText().toString()));
        app_ad.setCouponTips(tv_vip_tips.getText().toString());
        app_ad.setCouponContent(edit_key_vip_content.getText().toString());

        return FastJsonHelper.parserObjectToJson(app_ad);
    }
}
