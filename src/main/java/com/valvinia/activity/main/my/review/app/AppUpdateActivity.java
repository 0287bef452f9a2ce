/*
 * Lets a reviewer view and edit the app-update settings stored in the server dictionary entry of
 * type 41. On create it fills two labels with the installed app's version code and name, then
 * fetches the entry and copies its switch state, version number and version name into the form.
 * Tapping either label copies its value into the matching edit field. Pressing the save button or
 * flipping the switch serialises the switch and both fields to JSON with Gson and sends that JSON
 * as the new content of type 41. A successful reply is drawn back into the form through the same
 * path used on load.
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
import com.valvinia.bean.UpdateAppBean;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.switchbutton.CheckSwitchButton;

import java.util.List;

public class AppUpdateActivity extends BaseProxyActivity  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Its checked state becomes app_update_on, and each change to it triggers a save through
     * onCheckedChanged.
     */
    private CheckSwitchButton checkSwitchButtonAll;
    private EditText edit_key_update_code;
    private EditText edit_key_update_version;
    private EditText edit_key_update_info;
    /**
     * These labels show the running app's version code and name. Tapping one copies its text into
     * the edit field below, so the current build can be entered without typing.
     */
    private TextView tv_app_code;
    private TextView tv_app_version;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                excuteAddUpdate();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_app_code:
                edit_key_update_code.setText(tv_app_code.getText().toString());
                break;
            case R.id.tv_app_version:
                edit_key_update_version.setText(tv_app_version.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_app_update);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("App升级");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        checkSwitchButtonAll = findViewById(R.id.checkBox_all);
        edit_key_update_code = findViewById(R.id.edit_key_update_code);
        edit_key_update_version = findViewById(R.id.edit_key_update_version);
        edit_key_update_info = findViewById(R.id.edit_key_update_info);
        tv_app_code = findViewById(R.id.tv_app_code);
        tv_app_version = findViewById(R.id.tv_app_version);

        checkSwitchButtonAll.setOnCheckedChangeListener(this);
        tv_app_code.setOnClickListener(this);
        tv_app_version.setOnClickListener(this);
        // Concatenating with an empty string passes the numeric version code as text. An int
        // passed alone to setText would be taken as a resource id.
        tv_app_code.setText(""+PhoneManager.getInstance(). getMyAppVersionCode());
        tv_app_version.setText(PhoneManager.getInstance().getMyAppVersionName());

        // The fetch runs last, so every view it writes into has already been looked up.
        refreshAdInfo();
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Any toggle saves at once, using whatever the two edit fields hold at that moment.
        excuteAddUpdate();
    }

    private void refreshAdInfo() {
        // Only the first entry in the returned list is used. A null or empty list leaves the form
        // unchanged, and errors show an error toast.
        DictinonaryController.getInstance().excuteGetDictionaryInfo(41,
                new DictinonaryController.DictinonaryGetListener() {

                    @Override
                    public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfo, int totalSize, int... params) {
                        if (dictionaryInfo != null && dictionaryInfo.size()>0) {
                            DictionaryInfo info = dictionaryInfo.get(0);
                            refreshAppUpdateInfo(info);
                        }
                    }

                    @Override
                    public void onGetDictinonaryError(String msg) {
                        ToastUtil.showError(msg, "error");
                    }
                },0);
    }
    private void refreshAppUpdateInfo(DictionaryInfo info) {
        LogUtils.e(TAG,"content="+info.getDictionaryContent());

        // Empty content returns early and leaves the form as it was.
        if (info == null || info.getDictionaryContent() == null
                || TextUtils.isEmpty(info.getDictionaryContent().toString())) {
            return ;
        }
        if (info.getDictionaryContent() != null) {
            // Parse failures are caught and only printed, so malformed content leaves the form
            // untouched.
            try {
                UpdateAppBean app_ad = JsonParserManager.parserByGson(info.getDictionaryContent(), UpdateAppBean.class);

                if (app_ad != null) {
                    // Server values replace whatever was typed. The version number goes through
                    // empty-string concatenation so it is set as text.
                    checkSwitchButtonAll.setCheckedNoOn(app_ad.app_update_on);
                    edit_key_update_code.setText(""+app_ad.version_num);
                    edit_key_update_version.setText(app_ad.version_name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The request body is built first. If the version code field is empty or not an integer,
     * parseInt throws and the method returns without sending and without telling the user. For
     * example, a code of "12a" throws NumberFormatException and nothing is sent.
     */
    private void excuteAddUpdate() {
        String reqDate;
        try {
            reqDate = getAppAdContent();
        } catch (NumberFormatException e) {
            return;
        }
        // The JSON is written as the content of type 41. The entry in the reply is redrawn into
        // the form and a success toast is shown.
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(41,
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
     * Reads the current form into a fresh UpdateAppBean and returns its Gson JSON. For example,
     * switch on, code "5" and name "1.2" give an object whose fields hold true, 5 and "1.2".
     */
    private String getAppAdContent() {
        UpdateAppBean app_ad = new UpdateAppBean();

        app_ad.app_update_on = checkSwitchButtonAll.isChecked();
     edit_key_update_info.getText().toString();
     // This throws NumberFormatException on empty or non-numeric input, and excuteAddUpdate relies
     // on that to abort the save.
     app_ad.version_num = Integer.parseInt(edit_key_update_code.getText().toString());
     app_ad.version_name = edit_key_update_version.getText().toString();


        Gson gson = new Gson();
        return gson.toJson(app_ad);
    }
}
