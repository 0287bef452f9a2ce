/*
 * Lets the user sign in as another account by typing a phone number. A valid number clears the
 * cached account and is handed to a phone-login presenter. The activity also implements Retrofit's
 * Callback: on a response with code "0000" it decodes the payload, reads its nested "userInfo"
 * object, replaces the cached account with it and asks MiChatManager to check its login. Every
 * ILoginView callback, both the activity's own and the presenter's anonymous one, has an empty
 * body.
 */
package com.valvinia.activity.main.my.review.manager;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.account.login.ILoginView;
import com.valvinia.activity.account.login.phone.presenter.ILoginByPhonePresenter;
import com.valvinia.activity.account.login.phone.presenter.LoginByPhonePresenterCompl;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SwitchAccountActivity extends BaseProxyActivity implements View.OnClickListener,ILoginView, Callback<AppBean<AppData>> {

    private EditText edit_key_update_code;
    private ILoginByPhonePresenter loginByPhonePresenter;
    private Dialog mDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                LogUtils.e(TAG,"button1");
                String user_profile_name = edit_key_update_code.getText().toString();
                // Input must be non-empty and pass CMStringFormat.isChinaPhoneNo. Otherwise the
                // click does nothing and the cached account stays as it is.
                if (!TextUtils.isEmpty(user_profile_name)
                &&CMStringFormat.isChinaPhoneNo(user_profile_name)) {
                    // Clears the cached account before the login request starts, so the old
                    // account is gone whatever the request's outcome.
                    AppAcountCache.logout();
                    // The second argument is the same fixed string for every number.
                    loginByPhonePresenter.doLogin(user_profile_name, "123456");
                    LogUtils.e(TAG,"doLogin");
                }
                break;
            case R.id.tv_back:
                finish();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_switch_account);
        ((TextView) findViewById(R.id.tv_title)).setText("切换账号");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_praise).setOnClickListener(this);

        findViewById(R.id.button1).setOnClickListener(this);

        // The presenter reports to this anonymous view, whose callbacks do nothing, not to the
        // activity's own ILoginView methods.
        loginByPhonePresenter = new LoginByPhonePresenterCompl(this, new ILoginView() {
            @Override
            public void onTryVerifyCode(boolean isToast) {

            }

            @Override
            public void onLoginResultSuccess() {

            }

            @Override
            public void onNetworkError(String errorMsg) {

            }

            @Override
            public void onTryLording() {

            }
        });

        edit_key_update_code = findViewById(R.id.edit_key_update_code);
    }


    @Override
    public void onTryVerifyCode(boolean isToast) {

    }

    @Override
    public void onTryLording() {

    }

    @Override
    public void onLoginResultSuccess() {

    }

    @Override
    public void onNetworkError(String errorMsg) {

    }


    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        LogUtils.e(TAG,"onResponse()");
        // The dialog is closed first so it goes away on every outcome below, including each early
        // return.
        EaseDialogUtil.destoryDialog(mDialog);

        if (!response.isSuccessful()) {
            LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
            return;
        }
        AppBean<AppData> body = response.body();
        if (body==null){
            return;
        }

        // Only retCode "0000" counts as success. Any other code shows retMsg through
        // ToastUtil.showError and stops without touching the account cache.
        if (!"0000".equals(body.retCode)) {
            ToastUtil.showError(body.retMsg, "网络错误");
            LogUtils.e(TAG,"retMsg="+body.retMsg);
            return;
        }
        {
            if (body.data != null) {
                // Decodes the data into AppDataDe, whose app_service_resp_de string is JSON. Its
                // "userInfo" member is then parsed into a UserInfo.
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(body.data, true);
                LogUtils.e(TAG, "app_service_resp_de=" + appDataDe.app_service_resp_de);
                UserInfo userInfo = JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "userInfo"), UserInfo.class);
                LogUtils.e(TAG, "userType=0");
                if (userInfo != null) {
                    // Logout then login replaces the cached account with the parsed user plus the
                    // full decoded JSON. MiChatManager.checkLogin runs only after the cache holds
                    // the new account.
                    AppAcountCache.logout();
                    AppAcountCache.login(userInfo, appDataDe.app_service_resp_de);
                    MiChatManager.getInstance().checkLogin();
                    LogUtils.e(TAG, "userType=1");

                    LogUtils.e(TAG, "username=1" + userInfo.getUserName());
                    // The screen closes and confirms success only when the new account has both a
                    // user name and a head image. Otherwise the cache is still switched but the
                    // screen stays open.
                    if (!TextUtils.isEmpty(userInfo.getUserName())
                            && !TextUtils.isEmpty(userInfo.getUserHeadImage())) {
                        finish();
                        //登录成功

                        ToastUtil.show("账号登录成功");

                        LogUtils.e(TAG, "userType=2");
                    }
                    LogUtils.d(TAG, "login is true");
                }
            }
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        // A transport failure shows the generic network-error toast and closes the dialog.
        LogUtils.e(TAG,"onFailure t="+t.toString());
        ToastUtil.showNetError();
        EaseDialogUtil.destoryDialog(mDialog);
    }

}
