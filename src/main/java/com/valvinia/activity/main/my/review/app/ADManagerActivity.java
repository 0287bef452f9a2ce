/*
 * Loads the app-wide ad configuration stored as dictionary entry type 44, shows it in switches, a
 * weight seek bar and three banner text fields, and writes the whole configuration back whenever a
 * switch is toggled or the seek bar is released. refreshAdInfo fetches the entry and hands its
 * first item to showAdsButtonSwitch, which converts it to ADDataInfo and sets every view.
 * excuteAddUpdate builds the full JSON through getAppAdContent from the current view state, sends
 * it, and redraws from the server's reply or reloads on error. The banner texts are edited in
 * NewCameraTextToReadActivity and come back through onActivityResult, which only changes the shown
 * text; they are saved with the next switch or seek-bar save.
 */
package com.valvinia.activity.main.my.review.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.bean.DictionaryInfo;
import com.valvinia.bean.appinfo.ADDataInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.DictinonaryController;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.switchbutton.CheckSwitchButton;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整个软件广告的管理，后台控制全局广告开关
 **/
public class ADManagerActivity extends BaseProxyActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {


    //全局控制
    //弹窗
    private CheckSwitchButton checkSwitchButtonFM ;
    /**
     * Toggling this switch saves it like any other switch; the three text fields below only hold
     * values that are sent with each save.
     */
    private CheckSwitchButton checkSwitchButtonBanner ;
    private TextView tv_banner_url_image ;
    private TextView tv_banner_url_go ;
    private TextView tv_banner_phone ;
    //权重
    private IndicatorSeekBar mIndicatorSeekBar ;
    //全局
    private CheckSwitchButton checkSwitchButtonAll ;
    //总聊天界面
    private CheckSwitchButton checkSwitchButtonChat ;

    //渠道广告控制
    //官方
    private CheckSwitchButton checkSwitchButtonOffice ;
    //oppo
    private CheckSwitchButton checkSwitchButtonOppo ;
    //vivo
    private CheckSwitchButton checkSwitchButtonVivo ;
    //华为
    private CheckSwitchButton checkSwitchButtonHuawei ;
    //应用宝
    private CheckSwitchButton checkSwitchButtonYingyongbao ;
    //阿里巴巴
    private CheckSwitchButton checkSwitchButtonAlibaba ;
    //安智
    private CheckSwitchButton checkSwitchButtonAnzhi ;
    //百度
    private CheckSwitchButton checkSwitchButtonBaidu ;
    //联想Lenovo
    private CheckSwitchButton checkSwitchButtonLenovo ;
    //小米
    private CheckSwitchButton checkSwitchButtonMi ;
    //360
    private CheckSwitchButton checkSwitchButton360 ;
    //魅族
    private CheckSwitchButton checkSwitchButtonMeizu ;
    //搜狗
    private CheckSwitchButton checkSwitchButtonSougou ;
    //荣耀
    private CheckSwitchButton checkSwitchButtonHonor ;

    /**
     * Each code tags which banner field the editor was opened for, so onActivityResult can route
     * the returned text; the three values must stay distinct.
     */
    private static final int REQUEST_CODE_GET_URL_IMAGE = 1;
    private static final int REQUEST_CODE_GET_URL_GO = 2;
    private static final int REQUEST_CODE_GET_PHONE = 3;

    @Override
    public void onClick(View v) {
        // Only the back button and the three banner fields register this listener; the switches
        // use onCheckedChanged instead.
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_banner_url_image:
                // The title tells the user which value is being edited; the result arrives in
                // onActivityResult under REQUEST_CODE_GET_URL_IMAGE.
                NewCameraTextToReadActivity.startActivityForResult(getActivity(),null,"编辑图片地址",0, REQUEST_CODE_GET_URL_IMAGE);
                break;
            case R.id.tv_banner_url_go:
                NewCameraTextToReadActivity.startActivityForResult(getActivity(),null,"编辑跳转地址",0, REQUEST_CODE_GET_URL_GO);
                break;
            case R.id.tv_banner_phone:
                NewCameraTextToReadActivity.startActivityForResult(getActivity(),null,"编辑电话",0, REQUEST_CODE_GET_PHONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three branches differ only in request code and target field: each accepts RESULT_OK
        // only, so a cancelled editor leaves the field unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_CODE_GET_URL_IMAGE && resultCode == RESULT_OK){
            Bundle extras = data.getExtras();
            if (extras != null) {
                String content = extras.getString("content");
                // Text is read from the "content" extra and rejected when empty or whitespace
                // only; for example "   " trims to "", so the toast is shown and the old text
                // stays. Setting the text does not save it.
                if(!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(content.trim())){
                    tv_banner_url_image.setText(content);
                }else {
                    ToastUtil .show("不能为空");
                }
            }
        }else if(requestCode == REQUEST_CODE_GET_URL_GO && resultCode == RESULT_OK){
            // Same handling as the image address branch, writing to the jump address field.
            Bundle extras = data.getExtras();
            if (extras != null) {
                String content = extras.getString("content");
                if(!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(content.trim())){
                    tv_banner_url_go.setText(content);
                }else {
                    ToastUtil .show("用不能为空");
                }
            }
        }else if(requestCode == REQUEST_CODE_GET_PHONE && resultCode == RESULT_OK){
            // Same handling again, writing to the phone field.
            Bundle extras = data.getExtras();
            if (extras != null) {
                String content = extras.getString("content");
                if(!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(content.trim())){
                    tv_banner_phone.setText(content);
                }else {
                    ToastUtil .show("用不能为空");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, and every view must be found
        // before refreshAdInfo runs, because both the load and the save touch all of them.
        setContentView(R.layout.activity_review_app_ad);
        ((TextView) findViewById(R.id.tv_title)).setText("广告管理");
        findViewById(R.id.tv_back).setOnClickListener(this);
        mIndicatorSeekBar = findViewById(R.id.seekbar);

        //全局控制
        //弹窗
        checkSwitchButtonFM = findViewById(R.id.checkBox_fm);
        //banner图
        checkSwitchButtonBanner = findViewById(R.id.checkBox_banner);
        tv_banner_url_image = findViewById(R.id.tv_banner_url_image);
        tv_banner_url_go = findViewById(R.id.tv_banner_url_go);
        tv_banner_phone = findViewById(R.id.tv_banner_phone);
        // The three text fields open the editor on click; their values are kept only in the views
        // until a save reads them.
        tv_banner_url_image.setOnClickListener(this);
        tv_banner_url_go.setOnClickListener(this);
        tv_banner_phone.setOnClickListener(this);

        //全局
        checkSwitchButtonAll = findViewById(R.id.checkBox_all);
        //聊天
        checkSwitchButtonChat = findViewById(R.id.checkBox_chat);
        //渠道广告控制
        //官方
        checkSwitchButtonOffice = findViewById(R.id.checkBox_official);
        // The channel fields are bound one by one; each has a matching nested object in
        // getAppAdContent and showAdsButtonSwitch.
        checkSwitchButtonOppo = findViewById(R.id.checkBox_oppo);
        checkSwitchButtonVivo = findViewById(R.id.checkBox_vivo);
        checkSwitchButtonHuawei = findViewById(R.id.checkBox_huawei);
        checkSwitchButtonYingyongbao = findViewById(R.id.checkBox_yingyongbao);
        checkSwitchButtonAlibaba = findViewById(R.id.checkBox_alibaba);
        checkSwitchButtonAnzhi = findViewById(R.id.checkBox_anzhi);
        checkSwitchButtonBaidu = findViewById(R.id.checkBox_baidu);
        checkSwitchButtonLenovo = findViewById(R.id.checkBox_lenovo);
        checkSwitchButtonMi = findViewById(R.id.checkBox_xiaomi);
        checkSwitchButton360 = findViewById(R.id.checkBox_qh360);
        checkSwitchButtonMeizu = findViewById(R.id.checkBox_meizu);
        checkSwitchButtonSougou = findViewById(R.id.checkBox_sougou);
        checkSwitchButtonHonor = findViewById(R.id.checkBox_honor);

        // All switches share this activity as listener, so toggling any of them triggers a save of
        // the entire configuration.
        checkSwitchButtonHonor.setOnCheckedChangeListener(this);
        checkSwitchButtonAll.setOnCheckedChangeListener(this);
        checkSwitchButtonFM.setOnCheckedChangeListener(this);
        checkSwitchButtonBanner.setOnCheckedChangeListener(this);
        checkSwitchButtonChat.setOnCheckedChangeListener(this);
        checkSwitchButtonOffice.setOnCheckedChangeListener(this);
        checkSwitchButtonOppo.setOnCheckedChangeListener(this);
        checkSwitchButtonVivo.setOnCheckedChangeListener(this);
        checkSwitchButtonHuawei.setOnCheckedChangeListener(this);
        checkSwitchButtonYingyongbao.setOnCheckedChangeListener(this);
        checkSwitchButtonAlibaba.setOnCheckedChangeListener(this);
        checkSwitchButtonAnzhi.setOnCheckedChangeListener(this);
        checkSwitchButtonBaidu.setOnCheckedChangeListener(this);
        checkSwitchButtonLenovo.setOnCheckedChangeListener(this);
        checkSwitchButtonMi.setOnCheckedChangeListener(this);
        checkSwitchButton360.setOnCheckedChangeListener(this);
        checkSwitchButtonMeizu.setOnCheckedChangeListener(this);
        checkSwitchButtonSougou.setOnCheckedChangeListener(this);

        // Only onStopTrackingTouch saves, so a drag sends one request when the finger is lifted
        // rather than one per step.
        mIndicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                excuteAddUpdate();
            }
        });

        // Loading comes last so that the callback finds all views bound.
        refreshAdInfo();
    }




    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The changed button and its new state are ignored; the whole screen is read and sent, so
        // every switch's current state is saved together.
        excuteAddUpdate();
    }


    private void refreshAdInfo() {
        // Type 44 is the same key excuteAddUpdate writes to. Only the first returned entry is
        // used; a null or empty list leaves the views at their layout defaults, and a load error
        // is ignored.
        DictinonaryController.getInstance().excuteGetDictionaryInfo(44, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfo, int total, int... clearType) {
                if (dictionaryInfo != null && dictionaryInfo.size() > 0) {
                    DictionaryInfo dictionaryInfo1 = dictionaryInfo.get(0);
                    showAdsButtonSwitch(dictionaryInfo1);
                }
            }
            @Override
            public void onGetDictinonaryError(String message) {
            }
        }, 0);
    }

    private void showAdsButtonSwitch(DictionaryInfo dictionaryInfo1) {
        if (dictionaryInfo1 != null) {
            LogUtils.e(TAG, "content=" + dictionaryInfo1.getDictionaryContent().toString());
            // The content is serialized back to JSON with Gson and then parsed into ADDataInfo,
            // turning whatever object the dictionary entry holds into typed fields; a null result
            // leaves the views unchanged.
            ADDataInfo adDataInfo = JsonParserManager.parserByGson(new Gson().toJson(dictionaryInfo1.getDictionaryContent()), ADDataInfo.class);
            if (adDataInfo != null) {

                //全局控制
                //弹窗
                checkSwitchButtonFM.setCheckedNoOn(adDataInfo.total_switch_ad_fm);
                // Switches are set through setCheckedNoOn when showing loaded data.
                checkSwitchButtonBanner.setCheckedNoOn(adDataInfo.total_switch_banner_is_on);
                // Appending "" converts the field to text, and a null field shows as empty text;
                // whatever is shown is sent back on the next save.
                tv_banner_url_image.setText(adDataInfo.total_switch_banner_url_image == null ? "" : adDataInfo.total_switch_banner_url_image+"");
                tv_banner_url_go.setText(adDataInfo.total_switch_banner_url_go == null ? "" : adDataInfo.total_switch_banner_url_go+"");
                tv_banner_phone.setText(adDataInfo.total_switch_banner_phone == null ? "" : adDataInfo.total_switch_banner_phone+"");
                //权重
                mIndicatorSeekBar.setProgress(adDataInfo.total_ads_weight_value);

                //全局
                checkSwitchButtonAll.setCheckedNoOn(adDataInfo.total_switch_ad);
                //总聊天
                checkSwitchButtonChat.setCheckedNoOn(adDataInfo.total_switch_ad_chat);

                //渠道广告控制
                //官方
                checkSwitchButtonOffice.setCheckedNoOn(adDataInfo.a_Official.isChannel_ad_is_on());
                // Each channel switch takes channel_ad_is_on from the nested object under the key
                // that getAppAdContent writes for it, for example c_oppo for the OPPO switch.
                checkSwitchButtonOppo.setCheckedNoOn(adDataInfo.c_oppo.isChannel_ad_is_on());
                checkSwitchButtonVivo.setCheckedNoOn(adDataInfo.c_vivo.isChannel_ad_is_on());
                checkSwitchButtonHuawei.setCheckedNoOn(adDataInfo.c_huawei.isChannel_ad_is_on());
                checkSwitchButtonYingyongbao.setCheckedNoOn(adDataInfo.a_yingyongbao.isChannel_ad_is_on());
                checkSwitchButtonAlibaba.setCheckedNoOn(adDataInfo.a_alibaba.isChannel_ad_is_on());
                checkSwitchButtonAnzhi.setCheckedNoOn(adDataInfo.a_anzhi.isChannel_ad_is_on());
                checkSwitchButtonBaidu.setCheckedNoOn(adDataInfo.a_baidu.isChannel_ad_is_on());
                checkSwitchButtonLenovo.setCheckedNoOn(adDataInfo.c_lenovo.isChannel_ad_is_on());
                checkSwitchButtonMi.setCheckedNoOn(adDataInfo.a_xiaomi.isChannel_ad_is_on());
                checkSwitchButton360.setCheckedNoOn(adDataInfo.a_qh360.isChannel_ad_is_on());
                checkSwitchButtonMeizu.setCheckedNoOn(adDataInfo.c_meizu.isChannel_ad_is_on());
                checkSwitchButtonSougou.setCheckedNoOn(adDataInfo.b_sougou.isChannel_ad_is_on());
                checkSwitchButtonHonor.setCheckedNoOn(adDataInfo.c_honor.isChannel_ad_is_on());
            }
        }
    }

    /**
     * Builds the full configuration from the screen and stores it under type 44. Errors while
     * building or sending are only printed, and a server error shows a toast and reloads the
     * stored configuration.
     */
    private void excuteAddUpdate() {
        try {
            // getAppAdContent may throw JSONException; it is caught below and the request is then
            // not sent.
            String appAdContent = getAppAdContent();
            DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(44, appAdContent, new DictinonaryController.DictinonaryAddListener() {
                @Override
                public void onGetDictinonaryOK(int type, DictionaryInfo dictionaryContent) {
                    // The server's returned entry is drawn, so the screen shows what was actually
                    // stored.
                    showAdsButtonSwitch(dictionaryContent);
                }
                @Override
                public void onGetDictinonaryError(String message) {
                    ToastUtil.show("保存失败");
                    // Reloading replaces the toggle that failed to save with the stored state.
                    refreshAdInfo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Produces the complete configuration on every call, not just the changed value. Keys not
     * backed by a view (is_show_my_apps, ad_is_for_disco, and each channel's channel_my_apps_is_on
     * and channel_games_is_on) get fixed values, so each save overwrites whatever was stored for
     * them.
     */
    private String getAppAdContent() throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("total_switch_ad",checkSwitchButtonAll.isChecked());//all
        jsonObject.put("total_switch_ad_fm",checkSwitchButtonFM.isChecked());//弹窗
        // The weight is the seek bar's integer progress, the same value showAdsButtonSwitch
        // restores with setProgress.
        jsonObject.put("total_ads_weight_value",mIndicatorSeekBar.getProgress());//权重
        jsonObject.put("total_switch_ad_chat",checkSwitchButtonChat.isChecked());//聊天
        jsonObject.put("is_show_my_apps",true);//我的应用是否显示
        jsonObject.put("ad_is_for_disco",true);

        //官方
        JSONObject a_Official=new JSONObject();
        // Every channel object has the same three keys; only channel_ad_is_on comes from the
        // screen.
        a_Official.put("channel_ad_is_on",checkSwitchButtonOffice.isChecked());
        a_Official.put("channel_my_apps_is_on",false);
        a_Official.put("channel_games_is_on",true);
        jsonObject.put("a_Official",a_Official);

        //oppo
        JSONObject c_oppo=new JSONObject();
        c_oppo.put("channel_ad_is_on",checkSwitchButtonOppo.isChecked());
        c_oppo.put("channel_my_apps_is_on",false);
        c_oppo.put("channel_games_is_on",true);
        jsonObject.put("c_oppo",c_oppo);

        //vivo
        JSONObject c_vivo=new JSONObject();
        c_vivo.put("channel_ad_is_on",checkSwitchButtonVivo.isChecked());
        c_vivo.put("channel_my_apps_is_on",false);
        c_vivo.put("channel_games_is_on",true);
        jsonObject.put("c_vivo",c_vivo);

        //华为
        JSONObject c_huawei=new JSONObject();
        c_huawei.put("channel_ad_is_on",checkSwitchButtonHuawei.isChecked());
        c_huawei.put("channel_my_apps_is_on",false);
        c_huawei.put("channel_games_is_on",true);
        jsonObject.put("c_huawei",c_huawei);



        //应用宝
        JSONObject a_yingyongbao=new JSONObject();
        a_yingyongbao.put("channel_ad_is_on",checkSwitchButtonYingyongbao.isChecked());
        a_yingyongbao.put("channel_my_apps_is_on",false);
        a_yingyongbao.put("channel_games_is_on",true);
        jsonObject.put("a_yingyongbao",a_yingyongbao);

        //alibaba
        JSONObject a_alibaba=new JSONObject();
        a_alibaba.put("channel_ad_is_on",checkSwitchButtonAlibaba.isChecked());
        a_alibaba.put("channel_my_apps_is_on",false);
        a_alibaba.put("channel_games_is_on",true);
        jsonObject.put("a_alibaba",a_alibaba);

        //anzhi
        JSONObject a_anzhi=new JSONObject();
        a_anzhi.put("channel_ad_is_on",checkSwitchButtonAnzhi.isChecked());
        a_anzhi.put("channel_my_apps_is_on",false);
        a_anzhi.put("channel_games_is_on",true);
        jsonObject.put("a_anzhi",a_anzhi);

        //baidu
        JSONObject a_baidu=new JSONObject();
        a_baidu.put("channel_ad_is_on",checkSwitchButtonBaidu.isChecked());
        a_baidu.put("channel_my_apps_is_on",false);
        a_baidu.put("channel_games_is_on",true);
        jsonObject.put("a_baidu",a_baidu);

        //lenovo
        JSONObject c_lenovo=new JSONObject();
        c_lenovo.put("channel_ad_is_on",checkSwitchButtonLenovo.isChecked());
        c_lenovo.put("channel_my_apps_is_on",false);
        c_lenovo.put("channel_games_is_on",true);
        jsonObject.put("c_lenovo",c_lenovo);


        //xiaomi
        JSONObject a_xiaomi=new JSONObject();
        a_xiaomi.put("channel_ad_is_on",checkSwitchButtonMi.isChecked());
        a_xiaomi.put("channel_my_apps_is_on",false);
        a_xiaomi.put("channel_games_is_on",true);
        jsonObject.put("a_xiaomi",a_xiaomi);


        //360
        JSONObject a_qh360=new JSONObject();
        a_qh360.put("channel_ad_is_on",checkSwitchButton360.isChecked());
        a_qh360.put("channel_my_apps_is_on",false);
        a_qh360.put("channel_games_is_on",true);
        jsonObject.put("a_qh360",a_qh360);

        //meizu
        JSONObject c_meizu=new JSONObject();
        c_meizu.put("channel_ad_is_on",checkSwitchButtonMeizu.isChecked());
        c_meizu.put("channel_my_apps_is_on",false);
        c_meizu.put("channel_games_is_on",true);
        jsonObject.put("c_meizu",c_meizu);


        //sougou
        JSONObject b_sougou=new JSONObject();
        b_sougou.put("channel_ad_is_on",checkSwitchButtonSougou.isChecked());
        b_sougou.put("channel_my_apps_is_on",false);
        b_sougou.put("channel_games_is_on",true);
        jsonObject.put("b_sougou",b_sougou);

        //荣耀
        JSONObject c_honor=new JSONObject();
        c_honor.put("channel_ad_is_on",checkSwitchButtonHonor.isChecked());
        c_honor.put("channel_my_apps_is_on",false);
        c_honor.put("channel_games_is_on",true);
        jsonObject.put("c_honor",c_honor);

        //chuizi，广告固定开启
        JSONObject c_chuizi=new JSONObject();
        // This channel has no switch on screen, so its ad flag is written as true on every save.
        c_chuizi.put("channel_ad_is_on",true);
        c_chuizi.put("channel_my_apps_is_on",false);
        c_chuizi.put("channel_games_is_on",true);
        jsonObject.put("c_chuizi",c_chuizi);

        // The version code of the app doing the save is stored with the configuration.
        jsonObject.put("app_ad_version_code", PhoneManager.getInstance().getMyAppVersionCode());

        //banner图
        jsonObject.put("total_switch_banner_is_on",checkSwitchButtonBanner.isChecked());

        // The banner texts are sent exactly as shown, so a field that loaded as null is saved as
        // an empty string.
        jsonObject.put("total_switch_banner_url_image",tv_banner_url_image.getText().toString());

        jsonObject.put("total_switch_banner_url_go",tv_banner_url_go.getText().toString());

        jsonObject.put("total_switch_banner_phone",tv_banner_phone.getText().toString());

        // The result is the string stored as the content of dictionary type 44.
        return jsonObject.toString();
    }

}
