/*
 * Hosts the controller's current browser tab inside a fragment, with a title bar, a right-hand
 * action button driven by the page's JavaScript bridge, an error overlay and a thin progress bar
 * at the top. When the view is created, the current Tab's WebView is moved out of any other parent
 * into the static content container. The error view and the progress bar are then stacked above
 * it. The fragment registers itself as the controller's UI on resume and whenever it is shown
 * again, so WebView callbacks reach this instance: progress, page start, errors, title changes,
 * and opening or closing windows. The back button walks the tab's history first and only then goes
 * to mAddFragmentListener.
 */
package com.valvinia.activity.webview;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.BaseSwipeBackFragment;
import com.valvinia.activity.webview.web.controller.UI;
import com.valvinia.activity.webview.web.custom.jsbridge.UIActionListener;
import com.valvinia.activity.webview.web.custom.jsbridge.WVJBWebViewClient;
import com.valvinia.activity.webview.web.custom.jsbridge.WVJBWebViewClientListener;
import com.valvinia.activity.webview.web.custom.jsbridge.info.ActionInfo;
import com.valvinia.activity.webview.web.progress.WebIndicator;
import com.valvinia.activity.webview.web.tab.Tab;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ScreenViewUtil;

import org.json.JSONObject;

/**
 * WebView 组件
 */
public class WebViewFragment extends BaseSwipeBackFragment implements View.OnClickListener,UI {
    private static final String TAG = "WebViewFragment";
    private View mWebViewError;//网页加载失败
    private WebIndicator mWebIndicator;//网页进度
    private TextView mTextViewTitle,tv_right;//标题
    private ImageView tv_right_icon;
    private View layout_right;
    /**
     * Static, so it is shared by every instance of this fragment. Each onCreateView overwrites it
     * with the newest inflated container, and attachTabToContentView and addWebViewProgressBar in
     * any instance then act on that latest container.
     */
    protected static FrameLayout mContentView;// webview容器
    private Tab mTab;
    /**
     * The last action shown on the right button, kept so onConfigurationChanged can hand it back
     * to the tab.
     */
    private ActionInfo mActionInfo;
    /**
     * The argument bundle is empty; onViewCreated calls getArguments but reads nothing from it.
     */
    public static WebViewFragment newInstance() {
        Bundle args = new Bundle();
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        mTextViewTitle = view.findViewById(R.id.tv_title);
        mTextViewTitle.setText("加载中…");
        mTextViewTitle.setOnClickListener(this);
        tv_right = view.findViewById(R.id.tv_right);
        tv_right_icon = view.findViewById(R.id.tv_right_icon);
        layout_right = view.findViewById(R.id.layout_right);
        layout_right.setOnClickListener(this);
        mWebIndicator = new WebIndicator(getActivity());
        mContentView = view.findViewById(R.id.main_content);
        // Inflated without a parent and kept hidden. attachTabToContentView later adds it over the
        // WebView, and onReceivedError makes it visible.
        mWebViewError = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_webview_error, null);
        mWebViewError.setVisibility(View.GONE);
        mWebViewError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error overlay reloads the tab; onPageStarted then hides the overlay
                // again.
                if(mTab!=null)mTab.refresh();
            }
        });
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        mTab = LangduApplication.getInstance().getController().getTabControl().getCurrentTab();
        if(mTab!=null){
            // Lets the page push new right-button settings through the JS bridge while this
            // fragment is showing.
            mTab.setUIActionListener(new UIActionListener() {
                @Override
                public void onJsBrigeAction(ActionInfo info) {
                    if(info!=null){
                        showRightButton(info);
                    }
                }
            });
            mTextViewTitle.setText(mTab.getTitle());
        }
        LogUtils.d(TAG," onCreateView() ");
        // The view is still wrapped for swipe-back, but the gesture is switched off.
        setSwipeBackEnable(false);
        return attachToSwipeBack(view);
    }

    //显示右边按钮
    public void showRightButton(ActionInfo actionInfo){
        mActionInfo = actionInfo;
        // Only actionOn == 1 shows the text. Any other value, for example 0, makes it INVISIBLE,
        // so it still keeps its space in the layout.
        tv_right.setVisibility(actionInfo.actionOn==1?View.VISIBLE:View.INVISIBLE);
        // The tag carries the action to onClick, which reads it back from layout_right.
        layout_right.setTag(actionInfo);
        tv_right.setText(actionInfo.actionName);
        // Only the icon's visibility depends on the URL being non-empty; no image is set from it
        // here.
        if(!TextUtils.isEmpty(actionInfo.actionLeftImageUrl)){//图标不为空
            tv_right_icon.setVisibility(View.VISIBLE);
        }else{
            tv_right_icon.setVisibility(View.GONE);
        }
        // actionAppType 1 forces landscape and 2 forces portrait. Any other value leaves the
        // orientation alone and does not store the info on the tab.
        if(actionInfo.actionAppType==1||actionInfo.actionAppType==2){//动态横竖屏

            mTab.setActionInfo(actionInfo);
            LogUtils.d(TAG,"actionAppType="+actionInfo.actionAppType);
            if(actionInfo.actionAppType==1){//横屏
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else {//竖屏
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // A rotation status of 1 overrides the orientation just forced. For example,
            // actionAppType 1 with status 1 ends at SCREEN_ORIENTATION_USER, not landscape.
            if (PhoneManager.getInstance().getRotationStatus() == 1){//旋转状态为1时按用户方向设置
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Gives the tab the last action info after a rotation, so onViewCreated can restore the
        // right button from tab.getActionInfo if the view is rebuilt. The orientation branches
        // below do nothing.
        mTab.setActionInfo(mActionInfo);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        Tab tab = LangduApplication.getInstance().getController().getTabControl().getCurrentTab();
        attachTabToContentView(tab);
        if(tab!=null){
            ActionInfo actionInfo = tab.getActionInfo();
            // The button and title are restored only when the tab holds saved action info;
            // otherwise the title set in onCreateView stays.
            if(actionInfo!=null){
                showRightButton(actionInfo);
                mTextViewTitle.setText(tab.getTitle());
            }else
                LogUtils.d(TAG," onViewCreated() actionInfo=null");
        }
        LogUtils.d(TAG," onViewCreated() ");
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.e(TAG, "onReceivedError errorCode=" + errorCode + " mWebViewError=" + mWebViewError);
        // The overlay stays visible until the next onPageStarted hides it.
        if (mWebViewError != null) {
            mWebViewError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // When the fragment is shown again after being covered, it reclaims the controller's
            // UI so tab callbacks come here rather than to the fragment that covered it.
            LangduApplication.getInstance().getController().setUi(this);
        }
        LogUtils.d(TAG," onHiddenChanged() hidden=" + hidden+this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d(TAG," setUserVisibleHint() isVisibleToUser=" + isVisibleToUser+this);
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, " onResume()" + this);
        // Registers before super.onResume() so the controller's UI and activity point at this
        // fragment's page as it resumes.
        LangduApplication.getInstance().getController().setUi(this);
        LangduApplication.getInstance().getController().setActivity(getActivity());
        super.onResume();
    }
    @Override
    public void onDestroy() {
        LogUtils.d(TAG, " onDestroy()  isNeedCloseTab=" + this);
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackClick();
                break;
            case R.id.layout_right:
                Object tag = view.getTag();
                // instanceof is already false for null, so the tag is only used when it is an
                // ActionInfo.
                if(tag!=null&&tag instanceof ActionInfo){
                    ActionInfo actionInfo = (ActionInfo) tag;
                    WVJBWebViewClientListener jsBrigeListener = mTab.getJSBrigeListener();
                    if(jsBrigeListener!=null){
                        // With actionType 0, actionValue is sent over the bridge as a message, and
                        // a JSONObject reply rebuilds the button. Any other actionType runs
                        // actionValue as JavaScript and ignores the result.
                        if(actionInfo.actionType==0){
                            jsBrigeListener.send(actionInfo.actionValue, new WVJBWebViewClient.WVJBResponseCallback() {
                                @Override
                                public void callback(Object responseCallback) {
                                    if(responseCallback!=null&&responseCallback instanceof JSONObject){
                                        JSONObject object= (JSONObject) responseCallback;
                                        // Keys missing from the reply become "" or 0 through
                                        // optString/optInt. A reply without actionOn therefore
                                        // hides the button text, and one without actionAppType
                                        // leaves the orientation unchanged.
                                        ActionInfo actionInfo = new ActionInfo();
                                        actionInfo.actionName = object.optString("actionName");
                                        actionInfo.actionLeftImageUrl= object.optString("actionLeftImageUrl");
                                        actionInfo.actionType= object.optInt("actionType");
                                        actionInfo.actionValue= object.optString("actionValue");
                                        actionInfo.actionOn = object.optInt("actionOn");
                                        actionInfo.actionAppType= object.optInt("actionAppType");
                                        showRightButton(actionInfo);
                                    }
                                }
                            });
                        }else {
                            jsBrigeListener.executeActionJavascript(actionInfo.actionValue,new WVJBWebViewClient.JavascriptCallback() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    public void onBackClick() {
        //判断是不是最后一页
        if(mTab!=null){
            // Page history is used first. The host listener handles back only when the tab has no
            // history left, or when there is no tab at all.
            if(mTab.canGoBack()){
                mTab.goBack();
            }else if (mAddFragmentListener != null) {
                mAddFragmentListener.onBackClick();
            }
        }else if (mAddFragmentListener != null) {
            mAddFragmentListener.onBackClick();
        }
    }

    @Override
    public void setActiveTab(Tab tab) {

    }

    @Override
    public void attachTab(Tab tab) {

    }

    @Override
    public void removeTab(Tab tab) {

    }

    @Override
    public void detachTab(Tab tab) {

    }

    /**
     * 加载网页进度
     */
    private void addWebViewProgressBar() {
        if ((mContentView != null) && (mWebIndicator != null)) {
            //网页进度条
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CMAndroidViewUtil.dip2px(getActivity(), 2.0F));
            layoutParams.gravity = Gravity.TOP;
            //进度条添加到 内容的容器，根据容器layout_width和layout_height为进度条定位
            if (mWebIndicator.getParent() != null) {
                ((ViewGroup) mWebIndicator.getParent()).removeView(mWebIndicator);
            }
            // Added last, so it draws above both the WebView and the error overlay.
            mContentView.addView(mWebIndicator, layoutParams);
            mWebIndicator.setVisibility(View.GONE);//默认不显示
        }
    }

    private void attachTabToContentView(Tab tab) {
        // With no tab or no WebView, nothing is attached, so neither the error view nor the
        // progress bar is added either.
        if (tab == null || tab.getWebView() == null) {
            LogUtils.d(TAG, "attachTabToContentView() tab=" + tab + " obj=" + this);
            return;
        }
        LogUtils.d(TAG, "attachTabToContentView() obj=" + this);
        tab.getViewContainer();
        WebView webView = tab.getWebView();
        if (mContentView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            // The WebView belongs to the tab and outlives this fragment, so it may still sit in
            // another container, such as an earlier instance's; it is removed from there first.
            if ((parent != null) && (parent != mContentView)) {//被其他容器添加
                parent.removeView(webView);//移除
            }
            mContentView.addView(webView, ScreenViewUtil.COVER_SCREEN_PARAMS);	//添加webview
        }

        mWebViewError.getParent();
        // Added after the WebView, so the overlay covers the page when it becomes visible.
        mContentView.addView(mWebViewError, ScreenViewUtil.COVER_SCREEN_PARAMS);
        LogUtils.d(TAG, "attachTabToContentView() mWebViewError add ok");
        addWebViewProgressBar();
    }
    /**
     * 设置标题
     *
     * @param tab
     */
    public void setUrlTitle(Tab tab) {
        if (mTextViewTitle != null) {// 设置标题
            if (tab == null) {
                return;
            }
            /** 1、地址*/
            tab.getCurrentUrl();
            /** 2、标题*/
            String title = tab.getTitle();
            // An empty title keeps the current text, so "加载中…" or the previous title stays until
            // the page supplies one.
            if (!TextUtils.isEmpty(title)) {
                mTextViewTitle.setText(title);
            }
        }
    }

    @Override
    public void onCreateWindow(Tab tab) {
        if (mAddFragmentListener != null) {
            // A page request for a new window asks the host to add a fresh WebViewFragment. That
            // fragment shows whichever tab is current when its view is created.
            mAddFragmentListener.onAddFragment(this, newInstance());
        }
    }

    @Override
    public void onTabDataChanged(Tab tab) {
        // Only changes to the controller's current tab update the title; changes to other tabs are
        // ignored.
        if(LangduApplication.getInstance().getController().getTabControl().getCurrentTab()==tab){
            setUrlTitle(tab);
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        LogUtils.e(TAG, "onProgressChanged() newProgress=" + newProgress);
        if (mWebIndicator != null) {
            // 0 resets the bar, 1–10 shows it, and 11–94 moves it. Anything else, including 95–100
            // or a negative value, sets the progress and hides it. For example, 50 gives
            // setProgress(50), and 100 gives setProgress(100) followed by hide().
            if (newProgress == 0) {//复位
                mWebIndicator.reset();
            } else if ((newProgress > 0) && (newProgress <= 10)) {//显示
                mWebIndicator.show();
            } else if ((newProgress > 10) && (newProgress < 95)) {//显示进度
                mWebIndicator.setProgress(newProgress);
            } else {
                mWebIndicator.setProgress(newProgress);
                mWebIndicator.hide();//退出
            }
        }
    }

    @Override
    public void onPageStarted(Tab tab, WebView view, Bitmap favicon) {
        LogUtils.e(TAG, "onPageStarted()");
        // Each new load hides the error view; a failing load shows it again in onReceivedError.
        if(mWebViewError!=null)
            mWebViewError.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(Tab tab, boolean success) {
        LogUtils.e(TAG, "onPageFinished()");
    }

    @Override
    public void onCloseWindow(Tab tab) {
        if (mAddFragmentListener != null) {
            // Closing the window is passed to the host as a back action, without checking the
            // tab's history.
            mAddFragmentListener.onBackClick();
        }
    }
}
