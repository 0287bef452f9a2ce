/*
 * First step of identity verification: shows which requirements the logged-in account already
 * meets and lets the user continue only when all are met. refreshUI reads every value from
 * AppAcountCache and shows a check icon for each item that is satisfied; a logged-out user is sent
 * to the login screen instead. The avatar, name and phone rows open the profile screen for a
 * result, and onActivityResult runs refreshUI again when it returns. The confirm button checks the
 * same items from the cache before opening step two and closing this screen.
 */
package com.valvinia.activity.userauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.account.login.MyselfInfoActivity;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.article.ArticleActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;

/**
 * 身份认证第一步：检查头像、用户名、手机号和已发布作品
 */
public class UserAuthStep1Activity extends BaseProxyActivity implements View.OnClickListener {

    private Button mButtonOk;

    private ImageView iv_head_image;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_product_num;
    private TextView tv_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_auth_step1);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("身份认证");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_auth_head).setOnClickListener(this);
        findViewById(R.id.rl_user_name).setOnClickListener(this);
        findViewById(R.id.rl_user_phone).setOnClickListener(this);
        findViewById(R.id.ll_sended_product).setOnClickListener(this);

        mButtonOk = findViewById(R.id.tv_button_ok);
        mButtonOk.setOnClickListener(this);

        iv_head_image = findViewById(R.id.iv_head_image);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_product_num = findViewById(R.id.tv_product_num_content);
        tv_tips = findViewById(R.id.tv_tips);

        refreshUI();
    }

    private void refreshUI() {
        if (AppAcountCache.getLoginIsLogined()) {
            int authStatus = AppAcountCache.getAuthStatus();
            // An auth status of 4 shows the stored reason under the failure label and changes the
            // button text to re-verify. Any other status leaves the tip as the layout defines it.
            if (authStatus == 4) {
                tv_tips.setVisibility(View.VISIBLE);
                String authInfos = AppAcountCache.getAuthInfos();
                tv_tips.setText("认证失败原因：" + authInfos);
                mButtonOk.setText("重新认证");
            }
            String headUrl = AppAcountCache.getLoginHeadUrl();
            if (!TextUtils.isEmpty(headUrl)) {
                iv_head_image.setVisibility(View.VISIBLE);
                GlideUtils.loadRound(getActivity(), headUrl, iv_head_image);
            } else {
                findViewById(R.id.iv_head_image).setVisibility(View.INVISIBLE);
            }
            String userName = AppAcountCache.getLoginUserName();
            // A name only counts as complete when it contains Chinese characters, the same rule
            // the confirm button enforces. Otherwise only the icon is hidden and the name text is
            // left as it is.
            if (!TextUtils.isEmpty(userName) && CMStringFormat.isContainChinese(userName)) {
                tv_name.setText(userName);
                findViewById(R.id.ic_user_name_finish_icon).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ic_user_name_finish_icon).setVisibility(View.INVISIBLE);
            }
            String phone = AppAcountCache.getLoginPhone();
            if (!TextUtils.isEmpty(phone)) {
                // The phone is shown in the masked form produced by CMStringFormat, not as the raw
                // number.
                String showPhone = CMStringFormat.getPhonePointToShow(phone);
                tv_phone.setText(showPhone);
                findViewById(R.id.iv_user_phone_icon).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.iv_user_phone_icon).setVisibility(View.INVISIBLE);
            }
            // The count shown here comes from getLoginUserProductNum, while the confirm check uses
            // the separate getter getLoginUserProductNumTotal.
            int productNum = AppAcountCache.getLoginUserProductNum();
            if (productNum > 0) {
                tv_product_num.setText("" + productNum);
                findViewById(R.id.iv_product_finish_icon).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.iv_product_finish_icon).setVisibility(View.INVISIBLE);
            }
        } else {
            // When no one is logged in, no fields are filled; checkNetEnableLogined either opens
            // login or shows a network error.
            checkNetEnableLogined();
        }
    }

    private boolean checkNetEnableLogined() {
        boolean checkNetEnable = PhoneManager.getInstance().checkNetworkEnable();
        if (checkNetEnable) {
            boolean isUsered = AppAcountCache.getLoginIsLogined();
            if (isUsered) return true;

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // Request code 1 is the value onActivityResult checks to close this screen when login
            // was abandoned.
            startActivityForResult(intent, 1);
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    /**
     * Re-reads the cache after any returned screen, so edits made in login or profile show up. If
     * the login screen returns without a logged-in user, this screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the login request (code 1) can close the screen; the profile request (code 0)
        // always falls through to refreshUI.
        if (requestCode == 1 && !AppAcountCache.getLoginIsLogined()) {
            finish();
            return;
        }

        refreshUI();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_button_ok:
                // The checks run in a fixed order and stop at the first failure, so the toast
                // names only the first missing item. For example, a user with no avatar and no
                // phone sees only the avatar prompt.
                String headUrl = AppAcountCache.getLoginHeadUrl();
                String phone = AppAcountCache.getLoginPhone();
                String userName = AppAcountCache.getLoginUserName();
                int productNum = AppAcountCache.getLoginUserProductNumTotal();

                if (TextUtils.isEmpty(headUrl)) {
                    ToastUtil.show("请上传头像");
                    return;
                }

                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.show("请设置用户名");
                    return;
                }

                if (!CMStringFormat.isContainChinese(userName)) {
                    ToastUtil.show("用户名必需包含中文");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请绑定手机号");
                    return;
                }

                if (productNum < 1) {
                    ToastUtil.show("请朗读作品发布");
                    return;
                }

                // Step two is opened and this screen is finished, so going back from step two does
                // not return here.
                ProxyActivityManager.getInstance().startActivity(getActivity(), UserAuthStep2Activity.class);
                finish();
                break;

            case R.id.rl_auth_head:
            case R.id.rl_user_name:
            case R.id.rl_user_phone:
                // All three rows open the same profile screen with request code 0, and its return
                // refreshes the checklist.
                ProxyActivityManager.getInstance().startActivityForResult(getActivity(), MyselfInfoActivity.class, 0);
                break;

            case R.id.ll_sended_product:
                // The works screen is started without a result, so a newly published work shows
                // here only after refreshUI runs again.
                Intent intent = new Intent(getActivity(), ArticleActivity.class);
                startActivity(intent);
                break;
        }
    }

}
