/*
 * Drives a WeChat sign-in screen that can also serve as the bind-WeChat step. After the agreement
 * and network checks, the OK button sends an auth request through the WeChat SDK and shows a
 * progress dialog. The fragment then waits as an observer of AppWXApi.onWXObservable. When a
 * WXInfo arrives, update closes the dialog and passes the user fields and the bind flag to the
 * presenter. The observer is added in initView and removed in onDestroy.
 */
package com.valvinia.activity.account.login.weichat;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.weichat.presenter.ILoginByWXPresenter;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.manager.RichTextManager;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.wxapi.AppWXApi;
import com.valvinia.wxapi.WXInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Observable;
import java.util.Observer;

public class LoginByWeichatFragment extends BaseFragment implements View.OnClickListener, Observer {

    private Dialog mDialog;
    private ILoginByWXPresenter loginByWXPresenter;
    private boolean mIsBind;
    private CheckBox checkBox_agreement;
    private TextView tv_agreement;

    /**
     * Unlike the phone screen, bind mode keeps the agreement visible but unticks it, so the user
     * must tick it again before OK goes ahead.
     */
    public void setIsBind(boolean bind) {
        this.mIsBind = bind;
        if(mIsBind && mMainView != null) {
            checkBox_agreement.setChecked(false);
            mMainView.findViewById(R.id.ll_switch_login_channel).setVisibility(View.INVISIBLE);
            TextView tv_chat_tips = mMainView.findViewById(R.id.tv_chat_tips);
            tv_chat_tips.setText("绑定微信完成登录");
            Button tv_button_ok = mMainView.findViewById(R.id.tv_button_ok);
            tv_button_ok.setText(" 绑定微信");
        }
    }

    public void setLoginByWXPresenter(ILoginByWXPresenter loginByWXPresenter) {
        this.loginByWXPresenter = loginByWXPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_weichat;
    }

    @Override
    public void onLazyLoad() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int mode = bundle.getInt("PARAM_INT_MODE");
            if (mode == LoginActivity.INT_MODE_BIND_WX) {
                setIsBind(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_login_by_pwd:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).showLoginByPwdFragment();
                    }
                }
                break;
            case R.id.rl_login_by_sms:
                activity = getActivity();
                if (activity != null) {
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).showLoginBySmsFragment();
                    }
                }
                break;
            case R.id.tv_button_ok:
                // The agreement is checked in bind mode too.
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
                // This value comes from the network check.
                boolean isInstalWx = PhoneManager.getInstance().checkNetworkEnable();
                if (!isInstalWx) {
                    ToastUtil.show( "网络错误，请检查网络");
                    break;
                }
                // This fragment learns the outcome of the request only through update.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                AppWXApi.getWXAPI().sendReq(req);
                // The dialog is kept in mDialog so that update can close it.
                mDialog = EaseDialogUtil.showProgressDialog(getActivity(), "跳转微信…", true);
                break;
        }
    }

    @Override
    public void initView(View view) {
        tv_agreement = view.findViewById(R.id.tv_agreement_content);
        RichTextManager.getInstance().setText(getActivity(), tv_agreement,
                "已阅读并同意以下协议：<a href='https://www.site.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://www.site.example/privacy_agreement.html'>《服务许可协议》</a>，未注册的账号将自动完成账号的注册。");
        checkBox_agreement = view.findViewById(R.id.checkBox_agreement);
        view.findViewById(R.id.rl_login_by_sms).setOnClickListener(this);
        view.findViewById(R.id.rl_login_by_pwd).setOnClickListener(this);
        view.findViewById(R.id.tv_button_ok).setOnClickListener(this);
        AppWXApi.onWXObservable.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // The dialog is closed on every notification, even one whose payload is not a WXInfo.
        EaseDialogUtil.destoryDialog(mDialog);
        if (o != null && o instanceof WXInfo) {
            WXInfo wxInfo = (WXInfo) o;
            // Without a presenter the WeChat data is dropped silently.
            if (loginByWXPresenter != null) {
                loginByWXPresenter.doLogin(mIsBind, wxInfo.openid, wxInfo.nickname, wxInfo.sex,
                        wxInfo.headimgurl, wxInfo.unionid);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removal happens in onDestroy rather than onDestroyView, so the observer stays attached
        // while the view is recreated.
        AppWXApi.onWXObservable.deleteObserver(this);
        super.onDestroy();
    }
}
