/*
 * Shows the "more" menu screen, which sends each row's click to onClick. onClick closes the
 * screen, shares a recommendation text, or opens another screen through ProxyActivityManager or a
 * web page. onCreate sets up the layout, the title and the click listeners. It also hides the
 * manager row unless AppAcountCache.hasThePermission returns true for the eight review permissions
 * it is given. The mini-app row opens one of two web pages, chosen by whether the cached account
 * is a VIP.
 */
package com.valvinia.activity.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.imagebase.ImageBaseActivity;
import com.valvinia.activity.main.my.review.manager.AppManagerActivity;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.share.CMSendActionHelper;
import com.valvinia.bean.constant.UserConstants;

/**
 * The activity is its own click listener. Every launch passes getActivity() as the context, the
 * same way MyFragment opens this screen through ProxyActivityManager.
 */
public class MoreActivity extends BaseProxyActivity implements View.OnClickListener {

    public View mViewManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more);
        ((TextView)findViewById(R.id.tv_title)).setText("更多");

        findViewById(R.id.tv_back).setOnClickListener(this);

        findViewById(R.id.rl_mini_app).setOnClickListener(this);
        findViewById(R.id.rl_tuijian).setOnClickListener(this);
        findViewById(R.id.rl_manager).setOnClickListener(this);
        findViewById(R.id.rl_conect_us).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_set).setOnClickListener(this);

        // This is the same view as the rl_manager row registered just above. Only its visibility
        // changes here; its click handler stays in place.
        mViewManager = findViewById(R.id.rl_manager);
        boolean visible = AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT,
                UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_ARTICLE,
                UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_MUSIC,
                UserConstants.UserPermissions.USER_PERMISSION_REVIEW_GROUP_PERSGONNEL_PRODUCT,
                UserConstants.UserPermissions.USER_PERMISSION_REVIEW_GROUP_PERSGONNEL_ARTICLE,
                UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_AUTH,
                UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT_PATTERN,
                UserConstants.UserPermissions.USER_PERMISSION_REVIEW_GROUP_PERSGONNEL_MUSIC);


        // GONE takes the row out of the layout, so a user without the permission cannot see it or
        // tap it.
        mViewManager.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_tuijian:
                // The app name comes from resources and is used twice: in brackets inside the
                // message and in the signature line added below.
                String appName = LangduApplication.getInstance().getResources().getString(R.string.app_name);
                // The package name of the running app is appended to the download link, so the
                // shared link always names this install's package.
                String shareText = "推荐【" + appName + "】一款配乐朗读交友软件。赶快来下载吧http://a.app.qq.com/o/simple.jsp?pkgname="
                        + LangduApplication.getInstance().getPackageName();
                // sendText receives the message plus a "——来自@" signature line, and a separate
                // short label string.
                CMSendActionHelper.getInstance().sendText(shareText + "\n" + "——来自@" + appName, "推荐给朋友");
                break;
            case R.id.rl_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AppManagerActivity.class);
                break;
            case R.id.rl_conect_us:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ConnectUsActivity.class);
                break;
            case R.id.rl_about:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.rl_set:
                ProxyActivityManager.getInstance().startActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.rl_mini_app:
                // VIP status picks the web page. In the VIP branch, any exception from opening it
                // is caught and printed, so the screen just stays as it is.
                if (AppAcountCache.isVip()) {
                    try {
                        WebViewActivity.startActivityOpenUrl(getActivity(),"https://app.example/tuiguang/vip_tuiguang?button1=%E6%8E%A8%E5%B9%BF%E5%AE%A3%E4%BC%A0%E9%A1%B5&action1=app_down_url&button2=%E4%BD%A3%E9%87%91%E5%88%97%E8%A1%A8&action2=open_commission_list");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    WebViewActivity.startActivityOpenUrl(getActivity(),"https://app.example/tuiguang/not_vip_tuiguang?button1=%E5%BC%80%E9%80%9A%E4%BC%9A%E5%91%98%E8%B5%9A%E4%BD%A3%E9%87%91&action1=open_vip");
                }
                break;
            case R.id.rl_my_historylist:
                // 1 opens the history list and 0 opens the collection. MyFragment uses the same
                // values for its rows with the same ids.
                BigHistoryActivity.startActivity(getActivity(),1);
                break;
            case R.id.rl_my_collection:
                BigHistoryActivity.startActivity(getActivity(),0);
                break;

            case R.id.rl_music:
                startActivity(new Intent(getActivity(), BackgroundMusicActivity.class));
                break;
            case R.id.rl_image:
                // The empty string and request code 400 go to ImageBaseActivity, and the result
                // comes back to the activity from getActivity().
                ImageBaseActivity.startActivityForResult(getActivity(), "",400);
                break;




        }
    }
}
