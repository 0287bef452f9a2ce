/*
 * Settings screen that shows the account's binding state and routes each row tap. It reads the
 * login phone, WeChat id, password flag and login state from AppAcountCache. refreshUI fills the
 * phone, WeChat and password labels once in onCreate. Taps open the privacy dialog, the about and
 * account logout screens, the login screen to bind a phone or WeChat account, or the password
 * screen to set or change a password. The logout confirmation clears the cached account, notifies
 * UserNetController's observable and closes the screen.
 */
package com.valvinia.activity.main.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.account.forget.ForgetPasswordActivity;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.logout.LogoutActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;

/**
 * 类说明：   设置页面
 */
public class SettingActivity extends BaseProxyActivity implements View.OnClickListener {

    /**
     * These labels are looked up in onCreate and written only by refreshUI.
     */
    private TextView tv_phone;
    private TextView tv_wx;
    private TextView tv_pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);

        //标题
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("设置");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_account_logout).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_wx).setOnClickListener(this);
        findViewById(R.id.rl_pwd).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);

        tv_phone = findViewById(R.id.tv_phone);
        tv_wx = findViewById(R.id.tv_wx);
        tv_pwd = findViewById(R.id.tv_pwd);
        // This is refreshUI's only call, so the labels show the account state as it was when the
        // screen opened.
        refreshUI();

    }


    @Override
    public void onClick(View v) {
        // Each id handled here is registered with this listener in onCreate; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_privacy:
                // The message is HTML with links to the two policy pages; confirming stores
                // checkAppAgreement as true through PersistTool.
                EaseDialogUtil.showConfirmDialog(getActivity(),
                        "感谢您选择使用听书苑！在使用我们的服务前，请你阅读<a href='https://app.example/privacy_policy.html'>《隐私保护指引》</a>" +
                                "和<a href='https://app.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，了解您的个人信息的使用情况与自由选择的权利。" +
                                "<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。"
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PersistTool.saveBoolean("checkAppAgreement", true);
                            }
                        });

                break;
            case R.id.rl_about:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AboutActivity.class);
                break;

            case R.id.rl_account_logout:
                ProxyActivityManager.getInstance().startActivity(getActivity(), LogoutActivity.class);
                break;
            case R.id.rl_phone:
                // With no phone cached, the login screen opens in mode 1 to bind one; otherwise
                // only a toast is shown.
                if (TextUtils.isEmpty(AppAcountCache.getLoginPhone())) {
                    LoginActivity.startLoginActivity(getActivity(), 1);
                } else {
                    //已经成功
                    ToastUtil.show("已经成功手机号，可以手机号登录");
                }
                break;
            case R.id.rl_wx:
                // Same pattern as the phone row, but it checks the WeChat id and opens the login
                // screen in mode 2.
                if (TextUtils.isEmpty(AppAcountCache.getLoginUserWxid())) {
                    LoginActivity.startLoginActivity(getActivity(), 2);
                } else {
                    //已经成功
                    ToastUtil.show("已经成功绑定微信，可以微信登录");
                }
                break;
            case R.id.rl_pwd:
                // A phone is required before any password action: without one, the login screen
                // opens in mode 1 along with a prompt. With a phone, the mode passed on follows
                // the password flag, so a flag of true gives 2 (change) and false gives 1 (set).
                boolean loginIsSetPassword = AppAcountCache.getLoginIsSetPassword();
                if (TextUtils.isEmpty(AppAcountCache.getLoginPhone())) {
                    LoginActivity.startLoginActivity(getActivity(), 1);
                    ToastUtil.show("请先绑定手机号");
                } else {
                    //登录用户没有设置密码  1：设置密码   2 修改密码
                    ForgetPasswordActivity.startForgetPasswordActivity(getActivity(), loginIsSetPassword ? 2 : 1);
                }
                break;
            case R.id.tv_logout:
                EaseDialogUtil.showConfirmDialog(getActivity(), "退出确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cache is cleared before observers are notified, so they read the
                        // logged-out state; the screen then finishes.
                        AppAcountCache.logout();
                        //退出成功，通知观察者
                        UserNetController.mEaseObservable.notifyObservers();
                        finish();
                    }
                });
                break;
        }
    }

    //刷新页面UI
    private void refreshUI() {
        // When not logged in, nothing is written and the labels keep their values from the layout.
        if (AppAcountCache.getLoginIsLogined()) {
            String loginPhone = AppAcountCache.getLoginPhone();
            if (!TextUtils.isEmpty(loginPhone)) {
                // An empty phone leaves tv_phone unchanged; a non-empty one is shown in the form
                // returned by CMStringFormat.
                String phonePointToShow = CMStringFormat.getPhonePointToShow(loginPhone);
                tv_phone.setText(phonePointToShow);
            }

            String loginUserWxid = AppAcountCache.getLoginUserWxid();
            // An empty or absent WeChat id shows the bind prompt; any other value shows the bound
            // label.
            tv_wx.setText(TextUtils.isEmpty(loginUserWxid) ? "绑定微信" : "已经绑定微信");

            boolean loginIsSetPassword = AppAcountCache.getLoginIsSetPassword();
            tv_pwd.setText(loginIsSetPassword ? "修改密码" : "设置密码");
        }
    }

}
