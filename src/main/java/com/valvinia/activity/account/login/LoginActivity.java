/*
 * Hosts the login screen, where password, SMS and WeChat login fragments share one container and
 * only one is visible at a time. onCreate wires each fragment to its presenter and opens WeChat
 * login; onResume then applies the mode from the starting intent once, switching to a phone or
 * WeChat bind page. The ILoginView callbacks open and close one progress dialog held in mDialog.
 * As the Retrofit callback, onResponse decodes the server reply into a UserInfo, stores it in
 * AppAcountCache and notifies the static observer list. It then finishes, or stays on a bind page
 * if the phone number or WeChat id is still empty.
 */
package com.valvinia.activity.account.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvinia.R;
import com.valvinia.activity.account.login.password.presenter.LoginByPwdPresenterCompl;
import com.valvinia.activity.account.login.password.view.LoginByPwdFragment;
import com.valvinia.activity.account.login.phone.presenter.LoginByPhonePresenterCompl;
import com.valvinia.activity.account.login.phone.view.LoginByPhoneFragment;
import com.valvinia.activity.account.login.weichat.LoginByWeichatFragment;
import com.valvinia.activity.account.login.weichat.presenter.LoginByWXPresenterCompl;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.ConnectUsActivity;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.EaseObservable;
import com.valvinia.util.FragmentUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录页面
 */
public class LoginActivity extends AppCompatActivity implements ILoginView, Callback<AppBean<AppData>> {

    private static final String TAG = "LoginActivity";
    /**
     * Values for PARAM_INT_MODE; any other value, including the 0 that checkLogined passes, falls
     * through to plain WeChat login in onResume.
     */
    public static final int INT_MODE_BIND_PHONE=1;//绑定手机号
    public static final int INT_MODE_BIND_WX=2;//绑定微信
    private TextView tv_title;
    /**
     * Progress dialog created by onTryLording and dismissed by the success and error paths; it is
     * replaced, not reused, on each new attempt.
     */
    private Dialog mDialog;
    /**
     * Set on the first resume that finds intent extras, so returning from another screen does not
     * reset the page the user switched to.
     */
    private boolean mModeApplied;

    /**登录页面*/
    private LoginByPwdFragment mLoginByPwdFragment;
    private LoginByPhoneFragment mLoginBySmsFragment;
    private LoginByWeichatFragment mLoginByWeichatFragment;
    public static  final String PARAM_INT_MODE="PARAM_INT_MODE";
    /**
     * Shared across instances and notified right after a successful login is cached, so other
     * screens can react without holding a reference to this activity.
     */
    public static EaseObservable mEaseObservableLogineded = new EaseObservable();

    /**检查登录状态，如果没有登录，则打开登录页面*/
    public static boolean checkLogined(Activity ctx) {
        // Returns the cached state as it was before the call; when it is false the login page is
        // opened in mode 0, and the caller still gets false.
        boolean isLogined = AppAcountCache.getLoginIsLogined();
        if (!isLogined) {
            startLoginActivity(ctx,0);
        }
        return isLogined;
    }
    /**
     * The type is stored under PARAM_INT_MODE and read back in onResume.
     */
    public static void startLoginActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(PARAM_INT_MODE,type);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        setContentView(R.layout.activity_login);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("登录");
        TextView tv_right = findViewById(R.id.tv_right);
        CMAndroidViewUtil.setTextViewLeftDrawable(tv_right, R.mipmap.ic_qustion_icon);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProxyActivityManager.getInstance();
                ProxyActivityManager.startActivity(LoginActivity.this, ConnectUsActivity.class);
            }
        });

        //登录页面
        LoginByPhonePresenterCompl mLoginByPhonePresenterCompl = new LoginByPhonePresenterCompl(this, this);
        LoginByPwdPresenterCompl mLoginByPwdPresenterCompl = new LoginByPwdPresenterCompl(this);
        LoginByWXPresenterCompl mLoginByWXPresenterCompl=new LoginByWXPresenterCompl(this);
        mLoginByPwdFragment = new LoginByPwdFragment();
        mLoginBySmsFragment = new LoginByPhoneFragment();
        mLoginByWeichatFragment = new LoginByWeichatFragment();

        mLoginByPwdFragment.setLoginByPwdPresenter(mLoginByPwdPresenterCompl);
        mLoginBySmsFragment.setLoginByPhonePresenter(mLoginByPhonePresenterCompl);
        mLoginByWeichatFragment.setLoginByWXPresenter(mLoginByWXPresenterCompl);

        // All three fragments are added to the same container up front, so switching modes only
        // changes visibility and each fragment keeps its state.
        FragmentUtil.addFragment(getSupportFragmentManager(), mLoginByPwdFragment, R.id.home_container);
        FragmentUtil.addFragment(getSupportFragmentManager(), mLoginBySmsFragment, R.id.home_container);
        FragmentUtil.addFragment(getSupportFragmentManager(), mLoginByWeichatFragment, R.id.home_container);
        // Everything is hidden first so that showLoginByWeichatFragment starts from a known state.
        FragmentUtil.hideFragments(getSupportFragmentManager());
        showLoginByWeichatFragment();//默认为微信登录模式
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The mode from the starting intent is applied only on the first resume, so a mode chosen
        // later is kept when the page comes back to the front.
        Bundle paramBundle = getIntent().getExtras();
        if (paramBundle != null && !mModeApplied) {
            mModeApplied = true;
            // getInt returns 0 when the key is absent, which selects the default WeChat branch.
            int mode = paramBundle.getInt(PARAM_INT_MODE);
            LogUtils.e(TAG,"ccode="+mode);
            if (mode==INT_MODE_BIND_PHONE){
                tv_title.setText("绑定手机号");
                // The intent extras become the fragment's arguments; onResponse later writes the
                // bind mode back into this same bundle.
                mLoginBySmsFragment.setArguments(paramBundle);
                showLoginBySmsFragment();
                mLoginBySmsFragment.setIsBind(true);
            }else if (mode==INT_MODE_BIND_WX){
                tv_title.setText("绑定微信");
                mLoginByWeichatFragment.setArguments(paramBundle);
                showLoginByWeichatFragment();
                mLoginByWeichatFragment.setIsBind(true);
            }else {
                showLoginByWeichatFragment();
            }

        }

    }

    /**
     * 密码登录
     */
    public void showLoginByPwdFragment() {
        // Hiding every fragment before showing one is what keeps a single page visible; the SMS
        // and WeChat variants below follow the same order.
        FragmentUtil.hideFragments(getSupportFragmentManager());
        FragmentUtil.showFragment(mLoginByPwdFragment);
    }

    /**
     * 短信登录
     */
    public void showLoginBySmsFragment() {

        FragmentUtil.hideFragments(getSupportFragmentManager());
        FragmentUtil.showFragment(mLoginBySmsFragment);
    }

    /**
     * 微信登录
     */
    public void showLoginByWeichatFragment() {

        FragmentUtil.hideFragments(getSupportFragmentManager());
        FragmentUtil.showFragment(mLoginByWeichatFragment);
    }


    //登录成功
    @Override
    public void onLoginResultSuccess() {
        EaseDialogUtil.destoryDialog(mDialog);
    }

    //登录失败
    @Override
    public void onNetworkError(String msg) {
        ToastUtil.show(msg);
        EaseDialogUtil.destoryDialog(mDialog);
    }

    @Override
    public void onTryLording() {
        // The last argument is passed as true; the dialog handle is kept so both the success and
        // failure paths can close it.
        mDialog = EaseDialogUtil.showProgressDialog(this, "登录中…", true);
    }
    @Override
    public void onTryVerifyCode(boolean isOk) {
        // A correct code makes the SMS fragment start the login itself; a wrong code only shows a
        // toast and leaves any progress dialog open.
        if (isOk) {
            ToastUtil.show("验证码正确，登录中");
            if (mLoginBySmsFragment != null) {
                mLoginBySmsFragment.doLogin();
            }
        } else {
            ToastUtil.show("验证码错误");
        }

    }

    @Override
    public void onResponse(retrofit2.Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        LogUtils.e(TAG, "onResponse()");
        // A non-2xx reply is logged and reported to the user.
        if (!response.isSuccessful()) {
            LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
            onNetworkError("登录失败");
            return;
        }
        AppBean<AppData> bean = response.body();
        if (bean == null) {
            onNetworkError("登录失败");
            return;
        }
        // Only the retCode "0000" counts as success; any other code shows the server's retMsg as
        // the error toast.
        if ("0000".equals(bean.retCode)) {
            AppData data = bean.data;
            if (data != null) {
                // The reply payload is decoded first, then the "userInfo" member is pulled out as
                // JSON and parsed with Gson; that same JSON string is what gets cached.
                String json_userInfo = RequRespUtil.excuteRepsAppBean(data, false).app_service_resp_de;
                json_userInfo = JsonParserManager.getContentFromJson(json_userInfo, "userInfo");
                UserInfo userInfo = JsonParserManager.parserByGson(json_userInfo, UserInfo.class);
                if (userInfo != null) {
                    // The user is stored and observers are notified before the bind checks, so
                    // even a user sent to a bind page is already logged in.
                    AppAcountCache.login(userInfo, json_userInfo);
                    mEaseObservableLogineded.notifyObservers();
                    // The result is computed before the chat login and dialog close; only its
                    // value picks the branch below.
                    int checkUserInfo = checkUserInfo(userInfo);
                    // 登录米聊
                    MiChatManager.getInstance().checkLogin();
                    EaseDialogUtil.destoryDialog(mDialog);

                    if (checkUserInfo == 1) {//绑定手机号
                        // getArguments is null unless onResume set the extras, in which case the
                        // putInt is skipped and only the fragment switch happens.
                        Bundle paramBundle = mLoginBySmsFragment.getArguments();//获取参数
                        if (paramBundle != null) {
                            paramBundle.putInt(PARAM_INT_MODE,INT_MODE_BIND_PHONE);
                        }
                        showLoginBySmsFragment();
                        mLoginBySmsFragment.setIsBind(true);
                         ToastUtil.show("请绑定手机号");
                    }else  if (checkUserInfo == 2) { //绑定微信
                        Bundle paramBundle = mLoginByWeichatFragment.getArguments();//获取参数
                        if (paramBundle != null) {
                            paramBundle.putInt(PARAM_INT_MODE,INT_MODE_BIND_WX);
                        }
                        showLoginByWeichatFragment();
                        mLoginByWeichatFragment.setIsBind(true);
                        ToastUtil.show("请绑定微信号");

                    } else { //登录成功
                         ToastUtil.show("账号登录成功");
                        // Both phone and WeChat id are present (checkUserInfo returned 0), so
                        // login is complete and the page closes.
                        finish();
                    }
                    LogUtils.d(TAG, "login is true");
                }
            }
        } else {
            onNetworkError(bean.retMsg);
            LogUtils.e(TAG, "retMsg=" + bean.retMsg);
        }
    }
    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        // A transport failure is logged and reported to the user.
        LogUtils.e(TAG, "onFailure t=" + t.toString());
        onNetworkError("登录失败");
    }



    /**
     * Returns -1 for null, 1 when the phone is empty, 2 when the phone is set but the WeChat id is
     * empty, and 0 otherwise. The phone is tested first, so a user with neither gets 1 and binds
     * the phone before WeChat.
     */
    private int checkUserInfo(UserInfo userInfo) {
        int checkLogin = 0;
        if (userInfo == null) {
            checkLogin = -1;
        } else if (TextUtils.isEmpty(userInfo.getUserPhone())) {
            checkLogin = 1;
        } else  if (TextUtils.isEmpty(userInfo.getUserWxId())) {
            checkLogin = 2;
        }
        return checkLogin;
    }


}
