/*
 * Loads, edits and saves a VIP coupon setting that the server keeps as JSON in dictionary entry
 * type 45. On create it binds the switch and three text fields, then fetches the entry and fills
 * the form from it. Pressing button1 turns the form into a VipCouponInfo JSON string, uploads it,
 * and refills the form from the entry the server returns. The entry is read with Gson and written
 * with FastJson, so both libraries must map VipCouponInfo to the same JSON keys for a saved value
 * to load back.
 */
package com.valvinia.activity.main.my.vip;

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

public class ReviewVipCouponActivity extends BaseProxyActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * Bound in onCreate. refreshAppUpdateInfo writes these views and getAppAdContent reads them,
     * so both depend on onCreate having run first.
     */
    private CheckSwitchButton checkSwitchButtonAll;
    private EditText tv_vip_num;
    private EditText tv_vip_tips;
    private EditText edit_key_vip_content;

    @Override
    public void onClick(View v) {
        // Only the save button and the back button are handled; clicks from other views fall
        // through and do nothing.
        switch (v.getId()){
            case R.id.button1:
                excuteAddUpdate();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_vip_coupon);
        ((TextView)findViewById(R.id.tv_title)).setText("Vip优惠");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);

        checkSwitchButtonAll = findViewById(R.id.checkBox_all);
        tv_vip_num= findViewById(R.id.tv_vip_num);
        tv_vip_tips = findViewById(R.id.tv_vip_tips);
        edit_key_vip_content = findViewById(R.id.edit_key_vip_content);
        // Runs after the views are bound, because the async result writes straight into them.
        refreshAdInfo();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves the whole form on each toggle, reading the switch's new state through
        // getAppAdContent rather than from isChecked.
        excuteAddUpdate();
    }

    /**
     * 加载Vip优惠配置（字典类型45）
     */
    private void refreshAdInfo() {
        DictinonaryController.getInstance().excuteGetDictionaryInfo(45, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(List<DictionaryInfo> dictinoaryList, int type, int... resultParams) {
                // Only the first entry of the list is used. A null or empty list is only logged,
                // so the form keeps its layout defaults.
                if (dictinoaryList != null && dictinoaryList.size() > 0) {
                    LogUtils.e(TAG, "refreshAppUpdateInfo() size=" + dictinoaryList.size());
                    DictionaryInfo dictinoaryInfo = dictinoaryList.get(0);
                    if (dictinoaryInfo != null) {
                        refreshAppUpdateInfo(dictinoaryInfo);
                    }
                } else {
                    LogUtils.e(TAG, "refreshAppUpdateInfo() size=0");
                }
            }

            @Override
            public void onGetDictinonaryError(String errMsg) {
                ToastUtil.showError(errMsg, "error");
            }
        }, 0);
    }

    private void refreshAppUpdateInfo(DictionaryInfo dictinoaryInfo) {
        LogUtils.e(TAG, "refreshAppUpdateInfo() content=" + dictinoaryInfo.getDictionaryContent());
        // An entry with no content or empty content leaves the form unchanged, so an unset entry
        // does not clear what is shown.
        if (dictinoaryInfo == null || dictinoaryInfo.getDictionaryContent() == null || TextUtils.isEmpty(dictinoaryInfo.getDictionaryContent().toString())) {
            return;
        }
        if (dictinoaryInfo.getDictionaryContent() != null) {
            try {
                // Any parse or view error is caught below and printed, which leaves the form
                // partly or wholly as it was.
                VipCouponInfo vipCouponInfo = JsonParserManager.parserByGson(dictinoaryInfo.getDictionaryContent(), VipCouponInfo.class);
                if (vipCouponInfo != null) {
                    LogUtils.e(TAG, "refreshAppUpdateInfo() isOpenOn=" + vipCouponInfo.isCouponIsOpenOn());
                    checkSwitchButtonAll.setChecked(vipCouponInfo.isCouponIsOpenOn());
                    // The int value is shown as text so the user can edit it. getAppAdContent
                    // parses that text back into an int.
                    tv_vip_num.setText(vipCouponInfo.getCouponValue() +"");
                    tv_vip_tips.setText(vipCouponInfo.getCouponTips());
                    edit_key_vip_content.setText(vipCouponInfo.getCouponContent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 添加或更新
     */
    private void excuteAddUpdate() {
        String content;
        try {
            // A value that is not an int makes getAppAdContent throw. For example, "" or "12a" or
            // "3000000000", which is beyond the int range, shows the toast and sends nothing.
            content = getAppAdContent();
        } catch (NumberFormatException e) {
            ToastUtil.show("请输入有效的数字");
            return;
        }
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(45, content, new DictinonaryController.DictinonaryAddListener() {
            @Override
            public void onGetDictinonaryOK(int dictinoaryTpe, DictionaryInfo dictinoaryInfo) {
                // The server's saved entry is shown again, so the form shows the stored state and
                // not only what was typed.
                refreshAppUpdateInfo(dictinoaryInfo);
                ToastUtil.show("更新成功");
            }

            @Override
            public void onGetDictinonaryError(String errMsg) {
                ToastUtil.showError(errMsg, "error");
            }
        });
    }

    private String getAppAdContent() {
        VipCouponInfo vipCouponInfo = new VipCouponInfo();
        vipCouponInfo.setCouponIsOpenOn(checkSwitchButtonAll.isChecked());
        // NumberFormatException from here is caught in excuteAddUpdate. The text fields are copied
        // without checks.
        vipCouponInfo.setCouponValue(Integer.parseInt(tv_vip_num.getText().toString()));
        vipCouponInfo.setCouponTips(tv_vip_tips.getText().toString());
        vipCouponInfo.setCouponContent(edit_key_vip_content.getText().toString());

        return FastJsonHelper.parserObjectToJson(vipCouponInfo);
    }
}
