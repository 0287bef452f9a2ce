/*
 * Runs a phone-based password screen that can forget, set or reset a password, chosen by the
 * intent code the launcher passes. Pressing the code button asks the presenter to send an SMS and
 * starts a one-second countdown in mHandler. Pressing OK validates the fields and asks the
 * presenter to verify the code. A positive verification calls excuteLogin, which posts an
 * encrypted forget-password request that is answered in onResponse or onFailure. The fields max
 * and sendSmsed tie these steps together: a code must have been requested on this screen before OK
 * proceeds, and mDialog stays open from verification until a result arrives.
 */
package com.valvinia.activity.account.forget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.account.login.ILoginView;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.phone.presenter.ILoginByPhonePresenter;
import com.valvinia.activity.account.login.phone.presenter.LoginByPhonePresenterCompl;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is itself the Retrofit callback for the forget-password call, so the results land
 * in onResponse and onFailure below.
 */
public class ForgetPasswordActivity extends BaseProxyActivity implements View.OnClickListener, retrofit2.Callback<AppBean<AppData>> {
    private EditText et_login_name;
    private EditText et_password;
    private EditText et_code;

    private View iv_login_name_clear;
    private View iv_login_password_clear;
    private View iv_login_code_clear;

    private boolean checkCodeOK = false;
    private TextView tv_get_identifying_code;
    private boolean sendSmsed = false;
    /**
     * Seconds left in the SMS countdown, where 60 means no countdown is running and a new code may
     * be requested. onClick drops it to 59 when sending, and each handler tick lowers it by one
     * until it goes below 0 and is reset to 60.
     */
    private int max = 60;


    /**
     * The mode codes are stored as the intent code by startForgetPasswordActivity and read back in
     * onCreate to pick the title and button text.
     */
    public static final int CODE_FORGET_PWD = 0;
    public static final int CODE_SET_PWD = 1;
    public static final int CODE_RESET_PWD = 2;

    private String mSendedPhone;
    private String mSendedCode;

    private ILoginByPhonePresenter loginByPhonePresenter;

    private Dialog mDialog;

    /**
     * The resultCode passed here is the mode, one of the CODE_ constants; ProxyActivityManager
     * keeps it and onCreate reads it with getIntentCode.
     */
    public static void startForgetPasswordActivity(Activity activity, int resultCode) {
        ProxyActivityManager.startActivity(activity,
                ForgetPasswordActivity.class, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_password);
        final TextView tv_title = findViewById(R.id.tv_title);
        final Button tv_button_ok = findViewById(R.id.tv_button_ok);
        tv_title.setText("忘记密码");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        initViews();

        // Any value other than the three modes keeps the default title set above and the button
        // text from the layout.
        int resultCode = ProxyActivityManager.getInstance().getIntentCode(getActivity());
        if (resultCode == CODE_FORGET_PWD) {
            tv_title.setText("忘记密码");
            tv_button_ok.setText("重新设置密码并登录");
        } else if (resultCode == CODE_SET_PWD) {
            tv_title.setText("设置密码");
            tv_button_ok.setText("设置密码");
        } else if (resultCode == CODE_RESET_PWD) {
            tv_title.setText("修改密码");
            tv_button_ok.setText("重新设置密码");
        }

        // Of the view callbacks, only onTryVerifyCode acts. It re-reads the current field values
        // rather than reusing the ones validated in onClick.
        loginByPhonePresenter = new LoginByPhonePresenterCompl(ForgetPasswordActivity.this, new ILoginView() {
            @Override
            public void onNetworkError(String msg) {
            }

            @Override
            public void onTryLording() {
            }

            @Override
            public void onTryVerifyCode(boolean isOK) {
                LogUtils.e(TAG, "onTryVerifyCode()  isOK=" + isOK);
                if (isOK) {
                    ToastUtil.show("验证码正确");
                    String phone = et_login_name.getText().toString();
                    String code = et_code.getText().toString();
                    String password = et_password.getText().toString();

                    excuteLogin(phone, code, password);
                } else {
                    // On success the progress dialog stays open until onResponse or onFailure
                    // closes it; on failure it is closed here.
                    ToastUtil.show("验证码错误");
                    EaseDialogUtil.destoryDialog(mDialog);
                }
            }

            @Override
            public void onLoginResultSuccess() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // This drops the pending countdown ticks so the handler no longer updates the label of a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        et_login_name = findViewById(R.id.edit_text_phone_no);
        et_password = findViewById(R.id.edit_text_password);
        et_code = findViewById(R.id.edit_text_code);

        iv_login_code_clear = findViewById(R.id.textview_text_code_delete);
        iv_login_name_clear = findViewById(R.id.textview_text_phone_no_delete);
        iv_login_password_clear = findViewById(R.id.textview_text_password_delete);

        tv_get_identifying_code = findViewById(R.id.tv_get_identifying_code);
        tv_get_identifying_code.setOnClickListener(this);

        // 用户名
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_login_name,
                iv_login_name_clear);
        // 密码
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_password,
                iv_login_password_clear);

        // The code field gets the same show-clear-button-on-focus-and-content behaviour as the
        // phone and password fields.
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_code,
                iv_login_code_clear);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The checks run in order: network, empty phone, empty code, phone format, password
            // format, code requested. The first that fails shows its toast and stops the click.
            case R.id.tv_button_ok:
                String phone = et_login_name.getText().toString();
                String code = et_code.getText().toString();
                String password = et_password.getText().toString();
                LogUtils.e(TAG, "login() phone=" + phone);
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.show("网络错误，请检查网络");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("请输入短信验证码");
                    return;
                }

                if (!CMStringFormat.isChinaPhoneNo(phone)) {
                    ToastUtil.show("请输入正确的手机号码");
                    return;
                }
                if (!CMStringFormat.isCorrectPWD(password)) {
                    ToastUtil.show("请输入6-18位同时包含英文和数字的密码");
                    return;
                }
                // sendSmsed only becomes true when this screen instance started a send, so a code
                // typed without pressing the send button is refused.
                if (!sendSmsed) {
                    ToastUtil.show("请先获取验证码");
                    return;
                }
                if (loginByPhonePresenter != null) {
                    // 86 is passed as the country calling code. The progress dialog opened next is
                    // closed in onTryVerifyCode on a wrong code, or in onResponse or onFailure.
                    loginByPhonePresenter.verifySms("86", phone, code);
                    mDialog = EaseDialogUtil.showProgressDialog(getActivity(), "加载中…", true);
                }
                break;
            case R.id.tv_get_identifying_code:
                String phone2 = et_login_name.getText().toString();
                boolean ok = PhoneManager.getInstance().checkNetworkEnable();
                String loginPhone = AppAcountCache.getLoginPhone();
                if (TextUtils.isEmpty(phone2)) {
                    ToastUtil.show("请输入手机号码");
                    return;
                }
                if (!ok) {
                    ToastUtil.show("网络错误，请检查网络");
                    return;
                }
                // When a login phone is cached, only that number may request a code; with no
                // cached phone any number passes this check.
                if (!TextUtils.isEmpty(loginPhone) && !phone2.equals(loginPhone)) {
                    ToastUtil.show("请输入绑定的手机号");
                    return;
                }
                // Example: max is 60, so it becomes 59, the label shows "59S", and message 0 is
                // dispatched at once. That tick lowers max to 58 and reschedules itself each
                // second. Any click while max is below 60 gets "请稍后尝试" instead.
                if (max == 60) {
                    max--;
                    sendSmsed = true;
                    loginByPhonePresenter.sendSms("86", phone2);
                    mHandler.sendEmptyMessage(0);
                    String haoma = String.format("%sS", "" + max);
                    tv_get_identifying_code.setText(haoma);
                } else {
                    ToastUtil.show("请稍后尝试");
                }
                break;
        }
    }


    /**
     * The method adds phone, code and password to the base request JSON, encrypts it and posts it
     * as a form body. If a put throws, the trace is printed and the request is still sent with
     * whatever fields were added.
     */
    private void excuteLogin(String phone, String code, String password) {
        LogUtils.e(TAG, "excuteLogin() phone=" + phone);
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject json = manager.buildRequstParamJson();
        try {
            json.put("userPhone", phone);
            json.put("smsCode", code);
            json.put("userPassword", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 加密
        JSONObject reqJson = RequRespUtil.encryptReqJson(json);
        Call<AppBean<AppData>> forgetPwdCall = manager.getLoginAccountApi().forgetPwd(manager.buildRequestFormBody(reqJson.toString()));
        if (null != forgetPwdCall) {
            forgetPwdCall.enqueue(this);
        }
        LogUtils.e(TAG, "excuteLogin() url=");
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        LogUtils.e(TAG, "onResponse()");
        // The dialog is closed first, so each return path below leaves it dismissed.
        EaseDialogUtil.destoryDialog(mDialog);
        if (!response.isSuccessful()) {
            ToastUtil.show("网络错误");
            LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
            return;
        }
        AppBean<AppData> data = response.body();
        if (null == data) {
            ToastUtil.show("服务返回为空");
            return;
        }
        // Only retCode "0000" counts as success; any other code shows the server's retMsg.
        if ("0000".equals(data.retCode)) {
            LogUtils.e(TAG, "userType=");
            if (null != data.data) {
                String app_service_resp = data.data.app_service_resp;
                String app_service_signinfo = data.data.app_service_signinfo;
                String OKTBase64 = data.data.OKT;
                LogUtils.e(TAG, "app_service_resp=" + app_service_resp);
                LogUtils.e(TAG, "app_service_signinfo=" + app_service_signinfo);
                LogUtils.d(TAG, "OKTBase64=" + OKTBase64);

                // The response payload is decrypted and checked here. Its app_service_resp_de JSON
                // is then searched for the "userInfo" member, which Gson turns into a UserInfo.
                AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(data.data, true);

                LogUtils.e(TAG, appDataDe.app_service_sign_check + "app_service_resp_de=" + appDataDe.app_service_resp_de);
                String userInfoJson = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "userInfo");
                UserInfo userInfo = JsonParserManager.parserByGson(userInfoJson, UserInfo.class);
                LogUtils.e(TAG, "app_service_resp_de userInfo=" + userInfoJson);
                if (null != userInfo) {
                    // The user is cached as logged in before routing, whatever checkUserInfo
                    // returns.
                    AppAcountCache.login(userInfo, userInfoJson);
                    int checkResult = checkUserInfo(userInfo);
                    // A complete profile (0) closes this screen. Results 1 and 2 hand the mode on
                    // to LoginActivity (bind the phone, bind WeChat) and close it too.
                    if (checkResult == 0) {
                        finish();
                        ToastUtil.show("登录成功");
                    } else if(checkResult==1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("PARAM_INT_MODE",LoginActivity.INT_MODE_BIND_PHONE);
                        startActivity(new Intent(getActivity(), LoginActivity.class).putExtras(bundle));
                        finish();
                    }
                    else if(checkResult==2) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("PARAM_INT_MODE",LoginActivity.INT_MODE_BIND_WX);
                        startActivity(new Intent(getActivity(), LoginActivity.class).putExtras(bundle));
                        finish();
                    }
                    LogUtils.d(TAG, "login is true");
                }
            }

        } else {
            ToastUtil.show(data.retMsg);
            LogUtils.e(TAG, "retMsg=" + data.retMsg);
        }
    }


    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        // Transport-level failures, such as no connection or a parse error, arrive here with no
        // HTTP response. The throwable text is shown and the progress dialog is closed.
        LogUtils.e(TAG, "onFailure t=" + t.toString());
        ToastUtil.show("网络出错" + t.toString());
        EaseDialogUtil.destoryDialog(mDialog);
    }


    /**
     * 检测用户信息是否完整
     */
    private int checkUserInfo(UserInfo userInfo) {
        // Checks run in order, so a user missing both phone and WeChat id gets 1. onResponse only
        // calls this with a non-null user, so -1 does not occur from there.
        if (null == userInfo) {
            return -1;
        } else if (TextUtils.isEmpty(userInfo.getUserPhone())) {
            return 1;
        } else if (TextUtils.isEmpty(userInfo.getUserWxId())) {//是否绑定微信
            return 2;
        }
        return 0;
    }

    /**
     * Messages are handled after super.dispatchMessage: what 0 is a countdown tick, 1 is a failed
     * send, and 2 means codes were requested too often.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0://继续倒计时
                    max--;
                    // Example: the tick that takes max from 0 to -1 restores 60 and the "获取验证码"
                    // label without rescheduling, which ends the countdown and re-enables sending.
                    if (max < 0) {
                        max = 60;
                        tv_get_identifying_code.setText("获取验证码");
                    } else {
                        String haoma = String.format("%sS", "" + max);
                        tv_get_identifying_code.setText(haoma);
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1://验证码无法收到停止
                    ToastUtil.show("获取验证码失败");
                    // Removing the pending tick and setting max back to 60 ends the countdown and
                    // allows a new send.
                    mHandler.removeMessages(0);
                    max = 60;
                    tv_get_identifying_code.setText("获取验证码");
                    break;
                case 2://获取验证码过于频繁
                    // This is the same countdown reset as case 1, with a different message shown
                    // after the label is restored.
                    mHandler.removeMessages(0);
                    max = 60;
                    tv_get_identifying_code.setText("获取验证码");
                    ToastUtil.show("你的手机号获取验证码过于频繁");
                    break;
            }
        }
    };

}
