/*
 * Drives a sign-in screen that takes a phone number and an SMS code, and that can also serve as
 * the bind-phone step. Clicks arrive in onClick, which checks the agreement, the network and the
 * input, then asks the injected presenter to send or verify a code. A Handler runs a 60-second
 * countdown on the code button through the shared max field. The entered phone and code are kept
 * in mSendedPhone and mSendedCode so that doLogin can later pass them to the presenter. The
 * countdown is stopped in onDestroyView.
 */
package com.valvinia.activity.account.login.phone.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.phone.presenter.ILoginByPhonePresenter;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.manager.RichTextManager;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;

public class LoginByPhoneFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_agreement;
    private CheckBox checkBox_agreement;
    private ILoginByPhonePresenter mLoginByPhonePresenter;
    private EditText et_login_name;
    private EditText et_code;
    private View iv_login_name_clear;
    private View iv_login_code_clear;
    private Dialog mDialog;
    private TextView tv_get_identifying_code;
    /**
     * These hold the inputs taken when a code is requested and again when OK is pressed; doLogin
     * sends these values, not the live text of the fields.
     */
    private String mSendedPhone;
    private String mSendedCode;
    /**
     * True in bind-phone mode, where the agreement views are hidden and neither button checks the
     * agreement.
     */
    private boolean mIsBind;
    private boolean checkCodeOK = false;
    /**
     * Set on the first code request and never cleared in this class, so OK is blocked until a code
     * has been requested at least once.
     */
    private boolean sendSmsed = false;
    /**
     * Seconds left on the countdown; 60 means idle, and only that value lets a new code be
     * requested.
     */
    private int max = 60;
    private static final String TEMP_CODE = "1319972";

    /**
     * Views change only when mMainView exists. checkBox_agreement and tv_agreement are used
     * directly, so they must already be bound, as initView does before it calls this. If called
     * before that, only the flag is stored.
     */
    public void setIsBind(boolean bind) {
        this.mIsBind = bind;
        if (mIsBind && mMainView != null) {
            mMainView.findViewById(R.id.ll_switch_login_channel).setVisibility(View.INVISIBLE);
            TextView tv_text_title = mMainView.findViewById(R.id.tv_text_title);
            tv_text_title.setText("绑定手机号完成登录");
            Button tv_button_ok = mMainView.findViewById(R.id.tv_button_ok);
            tv_button_ok.setText("完成登录");
            checkBox_agreement.setVisibility(View.GONE);
            tv_agreement.setVisibility(View.GONE);
        }
    }


    /**
     * Message 0 is one countdown tick: it lowers max, shows it and reschedules itself 1000 ms
     * later until max drops below 0, then resets max to 60 and restores the label. For example,
     * from 2 the label shows 1S and 0S, and the next tick reaches -1 and resets. Messages 1 and 2
     * set max back to 60 at once and show a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            super.dispatchMessage(message);
            switch (message.what) {
                case 0:
                    max--;
                    if (max < 0) {
                        max = 60;
                        tv_get_identifying_code.setText("获取验证码");
                    } else {
                        String text = String.format("%sS", max + "");
                        tv_get_identifying_code.setText(text);
                        //每隔一秒向主线程消息队列发送一条消息（每隔一秒调用一次Handler.handleMessage方法）
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    ToastUtil.show( "验证失败");
                    max = 60;
                    tv_get_identifying_code.setText("获取验证码");
                    break;
                case 2:
                    max = 60;
                    tv_get_identifying_code.setText("获取验证码");
                    ToastUtil.show( "你的手机号获取验证码过于频繁");
                    break;
            }

        }
    };

    /**
     * Must be set before the get-code button is used, because sendSms is called on it without a
     * null check.
     */
    public void setLoginByPhonePresenter(ILoginByPhonePresenter loginByPhonePresenter) {
        mLoginByPhonePresenter = loginByPhonePresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_phone;
    }

    @Override
    public void onClick(View view) {
        // Any failed check shows a toast or dialog and breaks out before the presenter is called.
        switch (view.getId()) {
            case R.id.rl_login_by_pwd:
                FragmentActivity activity = getActivity();
                // Switching channel only works when the host is LoginActivity; otherwise the click
                // does nothing.
                if (activity != null) {
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).showLoginByPwdFragment();
                    }
                }
                break;
            case R.id.rl_login_by_weichat:
                activity = getActivity();
                if (activity != null) {
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).showLoginByWeichatFragment();
                    }
                }
                break;
            case R.id.tv_button_ok:
                //确认
                if (!mIsBind) {
                    boolean isChecked = checkBox_agreement.isChecked();
                    if (!isChecked) {
                        EaseDialogUtil.showConfirmDialog(getActivity(),
                                "请确认阅读了隐私保护和服务协议。",
                                "拒绝", "同意", null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        checkBox_agreement.setChecked(true);
                                    }
                                }, true);
                        break;
                    }
                }
                // The inputs are stored before validation, so the stored values change even when a
                // later check rejects them.
                mSendedPhone = et_login_name.getText().toString();
                mSendedCode = et_code.getText().toString();
                LogUtils.e(TAG, "login() phone=" + mSendedPhone);
                // Checks run in this order: network, empty phone, empty code, phone format, and
                // whether a code was requested.
                boolean network = PhoneManager.getInstance().checkNetworkEnable();
                if (!network) {
                    ToastUtil.showNetError();
                    break;
                }
                if (TextUtils.isEmpty(mSendedPhone)) {
                    ToastUtil.show( "请输入手机号码");
                    break;
                }
                if (TextUtils.isEmpty(mSendedCode)) {
                    ToastUtil.show( "请输入短信验证码");
                    break;
                }
                if (!CMStringFormat.isChinaPhoneNo(mSendedPhone)) {
                    ToastUtil.show( "请输入正确的手机号码");
                    break;
                }
                if (!sendSmsed) {
                    ToastUtil.show( "请先获取验证码");
                    break;
                }

                if (mLoginByPhonePresenter != null) {
                    // 86 is passed as a fixed country code, matching the mainland-format check
                    // above.
                    mLoginByPhonePresenter.verifySms("86", mSendedPhone, mSendedCode);
                }
                break;
            case R.id.tv_get_identifying_code:
                //获取验证码
                if (!mIsBind) {
                    boolean isChecked = checkBox_agreement.isChecked();
                    if (!isChecked) {
                        EaseDialogUtil.showConfirmDialog(getActivity(),
                                "请确认阅读了隐私保护和服务协议。",
                                "拒绝", "同意", null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        checkBox_agreement.setChecked(true);
                                    }
                                }, true);
                        break;
                    }
                }
                String phoneNum = et_login_name.getText().toString();
                // Unlike OK, this path checks for an empty phone before the network and does not
                // check the phone format.
                network = PhoneManager.getInstance().checkNetworkEnable();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.show( "请输入手机号码");
                    break;
                }
                if (!network) {
                    ToastUtil.show( "网络错误，请检查网络");
                    break;
                }
                // Only an idle countdown (max == 60) may request a code. The click lowers max to
                // 59 and shows it, and the message sent at once starts the per-second ticks.
                if (max == 60) {
                    max--;
                    sendSmsed = true;
                    mLoginByPhonePresenter.sendSms("86",phoneNum);
                    mHandler.sendEmptyMessage(0);
                    String text = String.format("%sS", max + "");
                    tv_get_identifying_code.setText(text);
                    mSendedPhone = et_login_name.getText().toString();
                    mSendedCode = et_code.getText().toString();
                    break;
                }else {
                    ToastUtil.show( "请稍后尝试");
                }
                break;

        }
    }

    /**
     * Passes the last stored phone and code; these are null if no get-code or OK click has stored
     * them yet.
     */
    public void doLogin() {
        if (mLoginByPhonePresenter != null) {
            mLoginByPhonePresenter.doLogin(mSendedPhone,mSendedCode);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are dropped so the Handler stops updating views that are being destroyed,
        // and max is reset so a recreated view starts idle.
        mHandler.removeCallbacksAndMessages(null);
        max = 60;
        super.onDestroyView();
    }

    @Override
    public void initView(View view) {

        // Views are looked up on mMainView rather than the view parameter, so mMainView must be
        // set before this runs.
        tv_agreement = mMainView.findViewById(R.id.tv_agreement_content);
        RichTextManager.getInstance().setText(getActivity(), tv_agreement,
                "已阅读并同意以下协议：<a href='https://www.site.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://www.site.example/privacy_agreement.html'>《服务许可协议》</a>，未注册的账号将自动完成账号的注册。");
        checkBox_agreement = mMainView.findViewById(R.id.checkBox_agreement);
        Bundle bundle = getArguments();
        LogUtils.e(TAG, "onCreateView()  bundle=" + bundle);
        // Bind mode comes from the PARAM_INT_MODE argument, and a missing key reads as 0. The
        // agreement views are bound above so that setIsBind can hide them.
        if (null != bundle) {
            int mode = bundle.getInt("PARAM_INT_MODE");
            LogUtils.e(TAG, "onCreateView()  code=" + mode);
            if (mode == LoginActivity.INT_MODE_BIND_PHONE) {
                setIsBind( true);
            }
        }

        mMainView.findViewById(R.id.rl_login_by_weichat).setOnClickListener(this);
        mMainView.findViewById(R.id.rl_login_by_pwd).setOnClickListener(this);
        mMainView.findViewById(R.id.tv_get_identifying_code).setOnClickListener(this);
        mMainView.findViewById(R.id.tv_button_ok).setOnClickListener(this);
        et_login_name = mMainView.findViewById(R.id.edit_text_phone_no);
        et_code = mMainView.findViewById(R.id.edit_text_code);
        tv_get_identifying_code = mMainView.findViewById(R.id.tv_get_identifying_code);
        iv_login_name_clear = mMainView.findViewById(R.id.textview_text_phone_no_delete);
        iv_login_code_clear = mMainView.findViewById(R.id.textview_text_code_delete);
        // Each clear button is tied to its text field's focus and content by this helper.
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_login_name, iv_login_name_clear);
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_code, iv_login_code_clear);
    }
}
