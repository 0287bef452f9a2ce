/*
 * Shows and saves one on/off setting stored as dictionary entry type 51 in MiniAppBean JSON form.
 * The entry is loaded once in onCreate; toggling the switch or pressing button1 serializes a fresh
 * MiniAppBean carrying only the switch state and stores it, then redraws from the reply. The app's
 * own version code and name are shown, and tapping either copies it into the matching edit field.
 */
package com.valvinia.activity.main.my.review.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.MiniAppBean;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.switchbutton.CheckSwitchButton;

import java.util.List;

public class AppMiniActivity extends BaseProxyActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private CheckSwitchButton checkSwitchButtonAll;
    private EditText edit_key_update_code, edit_key_update_version, edit_key_update_info;
    private TextView tv_app_code, tv_app_version;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                excuteAddUpdate();
                break;
            case R.id.tv_app_code:
                // Copies the displayed version code into the edit field; nothing is saved by this
                // tap.
                edit_key_update_code.setText(tv_app_code.getText().toString());
                break;
            case R.id.tv_app_version:
                edit_key_update_version.setText(tv_app_version.getText().toString());
                break;
            case R.id.tv_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_app_mini);
        ((TextView) findViewById(R.id.tv_title)).setText("小程序管理");
        this.findViewById(R.id.tv_back).setOnClickListener(this);
        this.findViewById(R.id.button1).setOnClickListener(this);
        checkSwitchButtonAll = this.findViewById(R.id.checkBox_all);
        edit_key_update_code = this.findViewById(R.id.edit_key_update_code);
        edit_key_update_version = this.findViewById(R.id.edit_key_update_version);
        edit_key_update_info = this.findViewById(R.id.edit_key_update_info);
        tv_app_code = this.findViewById(R.id.tv_app_code);
        tv_app_version = this.findViewById(R.id.tv_app_version);
        checkSwitchButtonAll.setOnCheckedChangeListener(this);
        tv_app_code.setOnClickListener(this);
        tv_app_version.setOnClickListener(this);
        // Appending "" turns the integer version code into text for the view.
        tv_app_code.setText(PhoneManager.getInstance().getMyAppVersionCode() + "");
        tv_app_version.setText(PhoneManager.getInstance().getMyAppVersionName());
        // Loading runs after all views are bound because the callback sets the switch.
        refreshAdInfo();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling saves immediately, sending the same content a button1 press would.
        excuteAddUpdate();
    }

    private void refreshAdInfo() {
        // Type 51 is the same key excuteAddUpdate writes to; only the first returned entry is
        // used, and a load error is shown as a toast.
        DictinonaryController.getInstance().excuteGetDictionaryInfo(51, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfo, int total, int... clearType) {
                if (dictionaryInfo != null && dictionaryInfo.size() > 0) {
                    DictionaryInfo dictionaryInfo1 = dictionaryInfo.get(0);
                    refreshAppUpdateInfo(dictionaryInfo1);
                }
            }

            @Override
            public void onGetDictinonaryError(String message) {
                ToastUtil.showError(message, "error");
            }
        }, 0);
    }

    private void refreshAppUpdateInfo(DictionaryInfo dictionaryInfo1) {
        // Null or empty content skips parsing and leaves the switch as it is; a parse exception is
        // caught and printed with the same result.
        if (dictionaryInfo1 != null && dictionaryInfo1.getDictionaryContent() != null
                && !TextUtils.isEmpty(dictionaryInfo1.getDictionaryContent().toString())) {
            LogUtils.e(TAG, "content=" + dictionaryInfo1.getDictionaryContent().toString());
            try {
                if (dictionaryInfo1.getDictionaryContent() != null) {
                    // Unlike the ad screen, the content is parsed directly into MiniAppBean
                    // without a Gson round trip.
                    MiniAppBean miniAppBean = JsonParserManager.parserByGson(dictionaryInfo1.getDictionaryContent(), MiniAppBean.class);
                    if (miniAppBean != null) {
                        checkSwitchButtonAll.setCheckedNoOn(miniAppBean.app_vip_on);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the current switch state under type 51 and shows the returned result. A save error is
     * shown.
     */
    private void excuteAddUpdate() {
        String appAdContent = getAppAdContent();
        LogUtils.e(TAG,"dictionaryContent="+appAdContent);
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(51, appAdContent, new DictinonaryController.DictinonaryAddListener() {
            @Override
            public void onGetDictinonaryOK(int type, DictionaryInfo dictionaryContent) {
                // The switch is redrawn from what the server returned before the success toast.
                refreshAppUpdateInfo(dictionaryContent);
                ToastUtil.show("更新成功");
            }

            @Override
            public void onGetDictinonaryError(String message) {
                ToastUtil.showError(message, "error");
            }
        });
    }

    private String getAppAdContent() {
        // A new bean is built on each save, so only app_vip_on reflects the screen and every other
        // field is sent with the bean's default value.
        MiniAppBean miniAppBean = new MiniAppBean();
        miniAppBean.app_vip_on = checkSwitchButtonAll.isChecked();//all
        edit_key_update_info.getText().toString();
        return new Gson().toJson(miniAppBean);
    }


}
