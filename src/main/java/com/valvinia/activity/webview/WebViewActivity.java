/*
 * Shows a web page inside a WebViewFragment that is backed by one tab of a Controller shared
 * across instances through LangduApplication. Up to two bottom buttons take their labels and
 * actions from the button1, button2, action1 and action2 query parameters of the launch URL.
 * doAction dispatches a click by keyword match. While the page is in the foreground it observes
 * JSBrigeWebViewClient.onEaseObservable: a null event closes the page, and a String image URL is
 * returned to the caller as the activity result. On close or destroy, only the tabs whose WebViews
 * were built with this activity as their Context are removed from the shared controller.
 */
package com.valvinia.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.base.BaseSwipeBackFragment;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.activity.main.my.vip.VipCommissionList;
import com.valvinia.activity.webview.web.controller.Controller;
import com.valvinia.activity.webview.web.custom.CustomWebChromeClient;
import com.valvinia.activity.webview.web.custom.jsbridge.JSBrigeWebViewClient;
import com.valvinia.activity.webview.web.tab.Tab;
import com.valvinia.activity.webview.web.tab.TabControl;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.LangduApplication;
import com.valvinia.bean.VipPromoterInfo;
import com.valvinia.manager.net.VipNetController;
import com.valvinia.util.LogUtils;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.share.CMSendActionHelper;
import com.valvinia.util.share.ShareUtils;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;

import java.util.Observable;
import java.util.Observer;

/*
WebViewActivity
webview内打开网页的公共activity
 */

/*
有两个button 内容由app链接url参数：button1,button2指定
 其点击后的行为由app链接url参数：action1,action2指定
 点击按钮后，会有下面的行为（action1,action2）指定
 1.action=http(s)://  则会链接到指定url。
 2.action=share_to_wx_friend  则分享指定文案和链接至微信聊天。
 3.action=share_to_wx_timeline  则分享指定文案和链接至微信朋友圈。
 4.action=open_vip  则跳转到开通VIP
 5.action=open_commission_list  则跳转到分销页
 6.action=app_down_url 则获取推广码后跳转分销推广页

   如：接下来需要跳转到分销页分享并赚取奖励。
   可以由如下url链接，跳转到活动活动页：
   https://app.reading.example/tuiguang/promotion_home?button1=好友&群推广&action1=share_to_wx_friend&button2=朋友圈推广&action2=share_to_wx_timeline&promotion_code=123700

 */
public class WebViewActivity extends BaseAppCompatActivity  implements BaseSwipeBackFragment.OnAddFragmentListener, Observer,View.OnClickListener,HomePopWindow.HomePopWindowListener {

    private static final String TAG = "WebViewActivity";

    /**
     * A null activity or an empty URL makes the call do nothing. onCreate relies on these starters
     * to supply a non-empty PARAM_URL extra.
     */
    public static void startActivityOpenUrl(Activity activity, String url){
        if (activity == null || TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        activity.startActivity(intent);
    }

    /**
     * actionType becomes the request code, so the caller's onActivityResult later receives the
     * PARAM_IMAGE_URL extra set in update().
     */
    public static void startActivityOpenUrl(Activity activity, String url, int actionType){
        if (activity == null || TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        activity.startActivityForResult(intent, actionType);
    }

    /**
     * The fragment starts the activity itself, so the result is delivered to the fragment rather
     * than to its activity.
     */
    public static void startActivityOpenUrl(Fragment fragment, String url, int actionType){
        if (fragment == null || TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        fragment.startActivityForResult(intent, actionType);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tv_button_1:
                doAction(view, action1);
                break;
            case R.id.tv_button_2:
                doAction(view, action2);
                break;
        }
    }

    /**
     * Keywords are tested by substring in a fixed order, and the first match wins. The HTTP check
     * comes last, so a URL such as ".../close_page" only finishes this page and does not open the
     * link. Null or empty actions do nothing.
     */
    private void doAction(View view,String actionString){
        LogUtils.e(TAG,"doAction() actionString="+actionString);
        if (!TextUtils.isEmpty(actionString)){
            if (actionString.contains("close")){
                finish();
            }else if (actionString.contains("open_vip")){
                // The VIP page is opened and this page is finished, while the commission list
                // below leaves this page open.
                OpenVipActivity.startActivity(this);
                finish();
            }else if (actionString.contains("open_commission_list")){
                ProxyActivityManager.getInstance().startActivity(this,VipCommissionList.class);
            }else if (actionString.contains("app_down_url")){
                LogUtils.e(TAG,"doAction() app_down_url=");
                // This page finishes first. The promoter request runs 300 ms later through the
                // button's view queue, and its success opens a new instance using this finishing
                // activity as the context.
                finish();//退出当前activity
                mTextViewButton1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VipNetController.getInstance().executeGetPromoterCode(new VipNetController.GetPromoterListener() {
                            @Override
                            public void onGetPromoterSuccess(VipPromoterInfo vipPromoterInfo) {
                                // The button labels are already percent-encoded. The promoter code
                                // and status are appended as they are, and action1 and action2
                                // make the new page show the two share buttons.
                                String url = "https://app.reading.example/tuiguang/promotion_home?button1=%E5%A5%BD%E5%8F%8B%26%E7%BE%A4%E6%8E%A8%E5%B9%BF&action1=share_to_wx_friend&button2=%E6%9C%8B%E5%8F%8B%E5%9C%88%E6%8E%A8%E5%B9%BF&action2=share_to_wx_timeline&promotion_code="+vipPromoterInfo.getPromoterCode()+"&promoterStatus="+vipPromoterInfo.getPromoterStatus();
                                WebViewActivity.startActivityOpenUrl(WebViewActivity.this,url);
                            }

                            // On error the message is shown and no page is opened.
                            @Override
                            public void onGetPromoterError(String msg) {
                                ToastUtil.show(msg);
                            }
                        });
                    }
                },300);
            }else if (actionString.contains("share_to_wx_friend")){
                // Shares mOriginUrl with all its query parameters. The timeline branch below
                // differs only by the final flag.
                ShareUtils.getInstance().shareLinkToWX("朗诵汇:专业诗词朗诵配乐软件", "朗诵古代诗词，现代散文，语文课本。锻炼口才提升自我。智能打分，非常实用。", mOriginUrl,false);
            }else if (actionString.contains("share_to_wx_timeline")){
                ShareUtils.getInstance().shareLinkToWX("朗诵汇:专业诗词朗诵配乐软件", "朗诵古代诗词，现代散文，语文课本。锻炼口才提升自我。智能打分，非常实用。", mOriginUrl,true);
            }else if (actionString.contains("share_button_on")){
                // getLocationOnScreen fills x and y for the pop-up anchor. The user's choice comes
                // back through onEditItemClick.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_SHARE,view,location[0],location[1],WebViewActivity.this);

            }else if (UrlUtils.isHttpUrl(actionString)){
                // This branch is reached only when no keyword matched, and it stacks another
                // instance for the link.
                startActivityOpenUrl(this,actionString);
            }
        }

    }
    /*-----复写begin---------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        //Controller < --> "Activity"一对一绑定
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 11, null);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        // getExtras() must be non-null, which holds when the activity is launched through
        // startActivityOpenUrl.
        mOriginUrl = this.getIntent().getExtras().getString(PARAM_URL);
        // One Controller is kept by LangduApplication and reused across instances, rebound to
        // whichever activity is created or shown last (WebViewFragment.onResume).
        mController = LangduApplication.getInstance().getController();
        // The first page creates the shared Controller. Later pages rebind the existing one to
        // themselves before showWebFragment uses it.
        if (mController == null) {
            mController = new Controller(this);
            LangduApplication.getInstance().setController(mController);
        } else {
            mController.setActivity(this);
        }
        mTextViewButton1 = findViewById(R.id.tv_button_1);
        mTextViewButton2 = findViewById(R.id.tv_button_2);


        // This call needs both mController and mOriginUrl set, so it must stay after the lines
        // above.
        showWebFragment(true);
        // java.util.Observable ignores an observer that is already registered, so the repeated
        // call in onResume adds no duplicate.
        JSBrigeWebViewClient.onEaseObservable.addObserver(this);

        /*-----复写公用方法begin--------*/
        findViewById(R.id.tv_button_1).setOnClickListener(this);
        findViewById(R.id.tv_button_2).setOnClickListener(this);

        /*-----复写公用方法end--------*/
        //action1=download&button1=%E5%88%86%E4%BA%AB&action2=open_pro&button2=%E8%AE%A2%E5%8D%95%E4%B8%8A%E4%BC%A0
        Uri uri=Uri.parse(mOriginUrl);
        // getQueryParameter decodes the values. For example, "?button1=Share&action1=close" shows
        // "Share" on the first button, and clicking it finishes the page. A button is made visible
        // only when its label is non-empty.
        if (uri != null){
            String button1 = uri.getQueryParameter("button1");
            String button2 = uri.getQueryParameter("button2");
            action1 = uri.getQueryParameter("action1");
            action2 = uri.getQueryParameter("action2");
            if (!TextUtils.isEmpty(button1)){
                mTextViewButton1.setVisibility(View.VISIBLE);
                mTextViewButton1.setText(button1);
            }

            if (!TextUtils.isEmpty(button2)){
                mTextViewButton2.setVisibility(View.VISIBLE);
                mTextViewButton2.setText(button2);
            }
        }



    }

    /**
     * Both overloads store is_from_hengping as 1, so a recreated instance reads 1 in
     * onRestoreInstanceState instead of the default 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
        //往Bundle里面存is_from_hengping
        outState.putInt("is_from_hengping", 1);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        //往Bundle里面存is_from_hengping
        outState.putInt("is_from_hengping", 1);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState){
            //取出数据
            is_from_hengping = savedInstanceState.getInt("is_from_hengping");
            LogUtils.e(TAG,"onRestoreInstanceState() is_from_hengping="+is_from_hengping);
        }
    }
    /*-----复写end---------*/

    /*-----增加begin---------*/
    private void showWebFragment(boolean isNewTab) {
        // A new tab is created, made active and loaded with mOriginUrl and the account headers.
        // Otherwise the controller's current tab, if any, becomes active again. The first call
        // adds the fragment, and later calls only attach it.
        LogUtils.e(TAG,"showWebFragment() isCreateTab="+isNewTab);
        if (isNewTab) {//新建页面（标签）
            Tab tab = mController.getTabControl().createNewTab(false);
            LogUtils.e(TAG,"showWebFragment() tabs size="+mController.getTabControl().getTabsSize());
            mController.setActiveTab(tab);
            tab.loadUrl(mOriginUrl, AppAcountCache.getWebHeaders());
        } else {//切换到原有页面（标签）
            Tab currentTab = mController.getTabControl().getCurrentTab();
            if (currentTab != null) {
                mController.setActiveTab(currentTab);
            }
        }

        LogUtils.e(TAG,"showWebFragment() mWebViewFragment="+mWebViewFragment);
        if (null == mWebViewFragment) {
            mWebViewFragment = WebViewFragment.newInstance();
            loadFragment(mWebViewFragment);
        }else {
            replaceFragment(mWebViewFragment);
        }
    }

    /*
     * 添加Fragment
     * */
    private void addFragment(Fragment oldFragment, Fragment newFragment) {
        // Hides the old fragment and adds the new one on the back stack, tagged with its simple
        // class name. onAddFragment calls this.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
                        R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit)
                .add(R.id.fl_container, newFragment, newFragment.getClass().getSimpleName())
                .hide(oldFragment)
                .addToBackStack(newFragment.getClass().getSimpleName())
                .commit();

    }

    //添加  维护了一个activity管理的fragment 容器
    private void loadFragment(Fragment fragment) {
        // The web fragment's own back-stack entry makes the count 1 when it is the only fragment,
        // which is the case onBackClick tests for.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .show(fragment)
                .commit();
    }

    /**
     * Only attaches the fragment, with no back-stack entry.
     */
    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
                        R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit)
                .attach(fragment)
                .commit();
    }

    /*
     * 替换Fragment
     * */
    private void removeFragment(Fragment oldFragment, Fragment newFragment) {
        // Replaces the container content, hides the old fragment and records the change on the
        // back stack.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_exit,
                        R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit)
                .replace(R.id.fl_container, newFragment, newFragment.getClass().getSimpleName())
                .hide(oldFragment)
                .addToBackStack(newFragment.getClass().getSimpleName())
                .commit();
    }


    /*
     * fragment 退出栈
     * 由于fragment可以根据需要做过度效果所以 交由fragment
     *
     * */
    @Override
    public void onBackPressed() {
        // Back presses go to the fragment while it exists. Otherwise the page closes.
        if (mWebViewFragment != null) {
            mWebViewFragment.onBackClick();
        } else {
            finish();
        }
    }
    /*-----增加end---------*/


    /*-----接口begin---------*/
    @Override
    public void onAddFragment(Fragment from, Fragment to) {
        //添加fragment
        addFragment(from, to);
    }

    /**
     * The argument is ignored, and the top back-stack entry is popped synchronously.
     */
    @Override
    public void onRemoveFragment(Fragment to) {
        getSupportFragmentManager().popBackStackImmediate();
    }


    /*
     * 关闭当前标签并退出
     * */
    @Override
    public void onBackClick() {
        // The current tab is closed before the back stack is checked, and the page always finishes
        // at the end.
        LangduApplication.getInstance().getController().closeCurrentTab(true);
        LogUtils.e(TAG,"onBackPressed close true");
        // A count of 1 means only the web fragment is left, so the fragment reference and this
        // page's tabs on the shared controller are cleared; other pages keep theirs.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            mWebViewFragment = null;
            LogUtils.e(TAG,"onBackPressed close true 1");
            closeOwnTabs();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tab may be null. On cancel or when no data comes back, answerUploads receives null.
        Tab tab = mController.getTabControl().getCurrentTab();
        if (requestCode == CustomWebChromeClient.FILE_CHOOSER && tab != null) {
            tab.answerUploads(resultCode == RESULT_OK && data != null ? data.getData() : null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the page in the foreground receives close and image events.
        JSBrigeWebViewClient.onEaseObservable.addObserver(this);
    }

    @Override
    protected void onPause() {
        // Leaving the foreground stops this page from reacting to close and image events.
        JSBrigeWebViewClient.onEaseObservable.deleteObserver(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removing the observer again is harmless if onPause already removed it.
        JSBrigeWebViewClient.onEaseObservable.deleteObserver(this);
        mWebViewFragment = null;
        closeOwnTabs();
        super.onDestroy();
    }

    /** Closes the tabs whose WebViews were built on this page. */
    private void closeOwnTabs() {
        // The loop counts downward because removeTab shrinks the list, so the remaining lower
        // indices stay valid. A tab belongs to this page when its WebView's Context is this exact
        // activity.
        TabControl tabs = mController.getTabControl();
        for (int i = tabs.getTabsSize() - 1; i >= 0; i--) {
            if (tabs.getTab(i).getWebView().getContext() == this) {
                mController.removeTab(tabs.getTab(i));
            }
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Events that arrive while the page is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        // A null event closes the page through onBackClick, which already calls finish().
        if (arg == null) {
            onBackClick();
            finish();
        } else if (arg instanceof String)// 收到图片地址
        {
            String url = (String) arg;
            if (UrlUtils.isHttpUrl(url)) {
                Intent intent = new Intent();
                intent.putExtra(WebViewActivity.PARAM_IMAGE_URL, url);
                this.setResult(RESULT_OK, intent);
                // The result is set before onBackClick finishes the page, so the caller receives
                // RESULT_OK with the image URL.
                onBackClick();// 若成功设置，则需要销毁界面和回收资源
                if (!this.isFinishing()) this.finish();

                LogUtils.e(TAG,"url="+url);
            } else {
                ToastUtil.show("获取图片失败");
            }
        }
    }

    @Override
    public void onEditItemClick(View view, int tag, int actionId, String matter){
        // Only the exact "&down_button_hide=1" text is removed. For example,
        // "...?a=1&down_button_hide=1" becomes "...?a=1", but a leading "?down_button_hide=1"
        // stays.
        String originUrl = mOriginUrl.replace("&down_button_hide=1","");
        if (actionId == HomePopData.ACTION_SHARE_WX_FRIEND){
            ShareUtils.getInstance().shareLinkToWX("朗诵汇:专业诗词配乐朗诵软件", "朗诵古代诗词，现代散文，语文课本。锻炼口才提升自我。智能打分，非常实用。",
                    originUrl,false);
        }else if (actionId == HomePopData.ACTION_SHARE_WX_TIME_LINE){
            ShareUtils.getInstance().shareLinkToWX("朗诵汇:专业诗词配乐朗诵软件", "朗诵古代诗词，现代散文，语文课本。锻炼口才提升自我。智能打分，非常实用。",
                    originUrl,true);
        }else if (actionId == HomePopData.ACTION_SHARE_OTHERS){
            CMSendActionHelper.getInstance().sendTextNOWeichat(originUrl,"分享");
        }
    }
    /*-----接口end---------*/

    private String action1 = null;
    /**
     * This holds the raw action2 query value, and action1 above holds action1. Each is null when
     * the parameter is absent, in which case a click does nothing.
     */
    private String action2 = null;
    private TextView mTextViewButton1;
    private TextView mTextViewButton2;
    private String mOriginUrl = null;
    /**
     * This is the Intent extra key for the launch URL, and PARAM_IMAGE_URL is the result extra key
     * for a picked image.
     */
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_IMAGE_URL = "PARAM_IMAGE_URL";

    private WebViewFragment mWebViewFragment;

    /**
     * This is the same Controller instance that LangduApplication holds, so other pages share its
     * tabs.
     */
    public Controller mController;
    /**
     * The value is 0 for a fresh start and 1 after the state is restored.
     */
    private int is_from_hengping = 0;
}
