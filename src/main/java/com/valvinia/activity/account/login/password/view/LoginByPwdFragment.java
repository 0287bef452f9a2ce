/*
 * Builds the phone and password login screen and gates the login request behind a chain of checks.
 * initView registers this fragment as click handler for the mode switch rows, the forget password
 * link and the confirm button. It also renders the agreement text, pairs each edit box with its
 * clear view and wires the show password toggle. On confirm, onClick checks the agreement, the
 * network, empty fields, phone format and password format in that order, and stops at the first
 * failure with a toast or dialog. Only input that passes every check reaches the presenter, which
 * must be injected through setLoginByPwdPresenter.
 */
package com.valvinia.activity.account.login.password.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valvinia.R;
import com.valvinia.activity.account.forget.ForgetPasswordActivity;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.password.presenter.ILoginByPwdPresenter;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.manager.RichTextManager;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;

/**
 * 手机号密码登录
 *
 */
public class LoginByPwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Injected from outside and may stay null, in which case valid input is silently dropped.
     */
    private ILoginByPwdPresenter loginByPwdPresenter;
    /**
     * Assigned in initView; onClick reads it without a null check, relying on initView having run
     * before any listener can fire.
     */
    private CheckBox checkBox_agreement;
    private Dialog mDialog;
    private EditText et_login_name;
    private EditText et_password;
    private View iv_login_name_clear;//编辑框内容清除
    private View iv_login_password_clear;//编辑框内容清除

    /**
     * Must be called before the user taps confirm, since the fragment never creates a presenter
     * itself.
     */
    public void setLoginByPwdPresenter(ILoginByPwdPresenter loginByPwdPresenter) {
        this.loginByPwdPresenter = loginByPwdPresenter;
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {
        // Each id handled here is one whose listener initView registers with this fragment.
        switch (v.getId()){
            case R.id.rl_login_by_sms:
                //切换成手机验证码登录
                FragmentActivity act=getActivity();
                // Switching works only when the host is LoginActivity; in any other host the tap
                // does nothing.
                if(act!=null&&act instanceof LoginActivity){
                    ((LoginActivity)act).showLoginBySmsFragment();
                }
                break;
            case R.id.rl_login_by_weichat:
                //切换成微信登录
                FragmentActivity act2=getActivity();
                if(act2!=null&&act2 instanceof LoginActivity){
                    ((LoginActivity)act2).showLoginByWeichatFragment();
                }
                break;
            case R.id.tv_button_ok:
                // The agreement check runs before everything else, so an unticked box always
                // yields the dialog, even when offline or with empty fields.
                if (!checkBox_agreement.isChecked() ) {
                    // The listener only ticks the box and does not resume the login, so the user
                    // has to tap confirm again.
                    EaseDialogUtil.showConfirmDialog(getActivity(), "请确认阅读了隐私保护和服务协议。", "拒绝", "同意", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkBox_agreement.setChecked(true);
                        }
                    }, true);
                    return;
                }
                String phone = et_login_name.getText().toString();
                String pwd = et_password.getText().toString();
                // Connectivity is checked before the fields, so an offline user sees the network
                // toast even with empty inputs.
                if(!PhoneManager.getInstance().checkNetworkEnable()){
                    ToastUtil.show("网络错误，请检查网络");
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.show("请输入手机号码");
                    return;
                }
                if(TextUtils.isEmpty(pwd)){
                    ToastUtil.show("请输入密码");
                    return;
                }
                // Format checks follow the emptiness checks, so an empty field gets the "please
                // enter" message instead of the format message.
                if(!CMStringFormat.isChinaPhoneNo(phone)){
                    ToastUtil.show("请输入正确的手机号码");
                    return;
                }

                // The toast describes the rule as 6 to 18 characters with letters and digits; the
                // actual test is CMStringFormat.isCorrectPWD.
                if(!CMStringFormat.isCorrectPWD(pwd)){
                    ToastUtil.show("请输入6到18位包含英文和数字的密码");
                    return;
                }
                // With no presenter injected, input that passes every check is dropped without
                // feedback.
                if(loginByPwdPresenter!=null){
                    loginByPwdPresenter.doLogin(phone,pwd);
                }
                break;

            case R.id.tv_forget_password://忘记密码
                ForgetPasswordActivity.startForgetPasswordActivity(getActivity(),0);
                break;

            default:
                break;
        }
    }


    @Override
    public void initView(View view) {

        view.findViewById(R.id.rl_login_by_sms).setOnClickListener(this);
        view.findViewById(R.id.rl_login_by_weichat).setOnClickListener(this);

        view.findViewById(R.id.tv_forget_password).setOnClickListener(this);

        view.findViewById(R.id.tv_button_ok).setOnClickListener(this);

        tv_agreement = view.findViewById(R.id.tv_agreement_content);
            String agreentment = "已阅读并同意以下协议：";
            String strYinsi = "《隐私保护指引》";
            String yinSiUrl = "https://app.example/privacy_policy.html";
            String strFuwu = "《服务许可协议》";
            String fuwuUrl = "https://app.example/privacy_agreement.html";
            String nouse = "，未注册的账号将自动完成账号的注册。";
            // Concatenates an HTML string with one anchor per document between the lead-in and the
            // trailing note, and lets RichTextManager render it into the TextView.
            RichTextManager.getInstance().setText(getActivity(),tv_agreement,agreentment+"<a href='" + yinSiUrl + "'>" + strYinsi + "</a>和"
                    + "<a href='" + fuwuUrl +"'>" + strFuwu
                    + "</a>"+nouse);
            checkBox_agreement = view.findViewById(R.id.checkBox_agreement);

        et_login_name = view.findViewById(R.id.edit_text_phone_no);
        et_password = view.findViewById(R.id.edit_text_password);
        iv_login_name_clear =  view.findViewById(R.id.textview_text_phone_no_delete);
        iv_login_password_clear =  view.findViewById(R.id.textview_text_password_delete);
        // Each edit box is paired with its own clear view; the helper decides when that view is
        // shown.
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_login_name,iv_login_name_clear);
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_password,iv_login_password_clear);

        //是否显示密码
        CheckBox pwdShow = view.findViewById(R.id.cbox_password);
        pwdShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    //如果选中，显示密码
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    //否则隐藏密码
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                // Swapping the transformation method moves the cursor, so it is put back at the
                // end of the typed text after each toggle.
                et_password.setSelection(et_password.getText().toString().length());
            }
        });
    }

    /**
     * Declared after initView but assigned there; only used to render the agreement text.
     */
    private TextView tv_agreement;

    @Override
    public int getLayoutId() {
        // Layout inflated for this fragment; initView looks up every view id it uses in it.
        return R.layout.fragment_login_pwd;

    }
}
