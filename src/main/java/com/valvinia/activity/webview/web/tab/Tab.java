/*
 * The Controller builds a tab around a WebView, and setWebView hands that view a
 * JSBrigeWebViewClient, a CustomWebChromeClient, and the touch and long-press listeners. The
 * bridge client writes the address, icon and title of each page into mCurrentState, and sends the
 * page's title-bar action either to the UIActionListener or into mActionInfo while no listener is
 * set. File choosers leave callbacks here until answerUploads answers them. destroy() detaches the
 * view and answers any waiting chooser with nothing, and after it the methods that check mMainView
 * do nothing.
 */
package com.valvinia.activity.webview.web.tab;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.valvinia.activity.images.ImageViewPagerActivity;
import com.valvinia.activity.webview.web.controller.Controller;
import com.valvinia.activity.webview.web.custom.CustomWebChromeClient;
import com.valvinia.activity.webview.web.custom.jsbridge.JSBrigeWebViewClient;
import com.valvinia.activity.webview.web.custom.jsbridge.UIActionListener;
import com.valvinia.activity.webview.web.custom.jsbridge.WVJBWebViewClientListener;
import com.valvinia.activity.webview.web.custom.jsbridge.info.ActionInfo;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.share.CMSendActionHelper;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the in-app browser: its WebView (with the chrome client and the js-bridge client),
 * the state of the page shown (title, address, icon), the title-bar action the page asked for and
 * the file-chooser callbacks waiting for an answer. A long press on a link, image, e-mail address
 * or phone number opens the HomePopWindow menu, whose choices the tab carries out.
 */
public class Tab implements HomePopWindow.HomePopWindowListener {

    /** What the tab shows now. */
    public static class PageState {
        public String mTitle;
        public String mUrl;
        public Bitmap mFavicon;

        PageState(String url) {
            mUrl = url;
        }
    }

    /**
     * Replaced by loadUrl. Because onPageFinished fills the title only while it is empty, a fresh
     * state lets the new page's title in.
     */
    public PageState mCurrentState = new PageState(null);

    private final Controller mWebViewController;
    private final boolean mPrivateBrowsing;
    /**
     * Set only by onEditItemClick, on a tab opened from this one.
     */
    private Tab mParent;
    private WebView mMainView;
    private JSBrigeWebViewClient mJSBrigeWebViewClient;
    private UIActionListener mUIActionListener;
    private ActionInfo mActionInfo;
    /**
     * At most one callback of each form waits at a time, and answerUploads clears both.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Raw screen coordinates of the last finger-down, where the long-press menu opens.
     */
    private float mTouchX;
    private float mTouchY;

    Tab(Controller controller, WebView webView, boolean privateBrowsing) {
        mWebViewController = controller;
        mPrivateBrowsing = privateBrowsing;
        setWebView(webView);
    }

    void setWebView(WebView webView) {
        mMainView = webView;
        if (webView == null) {
            mJSBrigeWebViewClient = null;
            return;
        }
        // A new bridge client per view, so handlers and queued messages never cross between views.
        mJSBrigeWebViewClient = new JSBrigeWebViewClient(this, webView);
        webView.setWebViewClient(mJSBrigeWebViewClient);
        webView.setWebChromeClient(new CustomWebChromeClient(this));
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTouchX = event.getRawX();
                    mTouchY = event.getRawY();
                }
                // Returning false leaves the touch to the WebView, so scrolling, clicks and
                // long-press detection still work.
                return false;
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mMainView.getHitTestResult();
                // Plain text, empty space and input fields return false, so the WebView's own
                // long-press (such as text selection) runs instead of the menu.
                if (result == null || result.getType() == WebView.HitTestResult.UNKNOWN_TYPE
                        || result.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                    return false;
                }
                // The float coordinates are truncated to whole pixels.
                HomePopWindow.getInstance().showPopWindow(Tab.this, mMainView, (int) mTouchX, (int) mTouchY);
                return true;
            }
        });
    }

    boolean isPrivateBrowsing() {
        return mPrivateBrowsing;
    }

    void destroy() {
        if (mMainView != null) {
            // The view leaves its container before destroy(), so the layout never keeps a
            // destroyed WebView.
            ViewGroup parent = (ViewGroup) mMainView.getParent();
            if (parent != null) {
                parent.removeView(mMainView);
            }
            mMainView.stopLoading();
            mMainView.destroy();
            mMainView = null;
            mJSBrigeWebViewClient = null;
        }
        // A page waiting on a file chooser is answered with null, so its callback is not left
        // hanging.
        answerUploads(null);
    }

    public Activity getMainActivity() {
        return mWebViewController.getMainActivity();
    }

    public Controller getWebViewController() {
        return mWebViewController;
    }

    public WebView getWebView() {
        return mMainView;
    }

    /** The view the WebView is placed in now, or null while it is in none. */
    public ViewGroup getViewContainer() {
        // Assumes the WebView's parent, when it has one, is a ViewGroup.
        return mMainView == null ? null : (ViewGroup) mMainView.getParent();
    }

    public Tab getParent() {
        return mParent;
    }

    public String getTitle() {
        return mCurrentState.mTitle;
    }

    public String getCurrentUrl() {
        return mCurrentState.mUrl;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (mMainView == null || url == null) {
            return;
        }
        mCurrentState = new PageState(url);
        // Null headers become an empty map, so the two-argument loadUrl is used either way.
        mMainView.loadUrl(url, headers == null ? new HashMap<String, String>() : headers);
    }

    public void refresh() {
        if (mMainView != null) {
            mMainView.reload();
        }
    }

    public boolean canGoBack() {
        return mMainView != null && mMainView.canGoBack();
    }

    public void goBack() {
        if (mMainView != null) {
            mMainView.goBack();
        }
    }

    public void resume() {
        if (mMainView != null) {
            mMainView.onResume();
            // resumeTimers() works for every WebView of the app, not just this one.
            mMainView.resumeTimers();
        }
    }

    public void setUIActionListener(UIActionListener listener) {
        mUIActionListener = listener;
    }

    public UIActionListener getUIActionListener() {
        return mUIActionListener;
    }

    public void setActionInfo(ActionInfo actionInfo) {
        mActionInfo = actionInfo;
    }

    public ActionInfo getActionInfo() {
        return mActionInfo;
    }

    public WVJBWebViewClientListener getJSBrigeListener() {
        // Null while the tab has no WebView or after destroy().
        return mJSBrigeWebViewClient;
    }

    /** Keeps the page's file-chooser callback; one left waiting before is answered with nothing. */
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        // Answering the older callback with null first ends its chooser as cancelled before it is
        // replaced.
        answerUploads(null);
        mUploadMessage = uploadMessage;
    }

    public void setUploadMessageForAndroid5(ValueCallback<Uri[]> uploadMessage) {
        answerUploads(null);
        mUploadMessageForAndroid5 = uploadMessage;
    }

    /** Answers the page's waiting file chooser with the file picked, or with nothing (null). */
    public void answerUploads(Uri picked) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(picked);
            mUploadMessage = null;
        }
        if (mUploadMessageForAndroid5 != null) {
            // One picked file becomes a one-element array, and null stays null, which the page
            // reads as cancelled.
            mUploadMessageForAndroid5.onReceiveValue(picked == null ? null : new Uri[] {picked});
            mUploadMessageForAndroid5 = null;
        }
    }

    /** A choice of the long-press menu over the page. */
    @Override
    public void onEditItemClick(View webView, int hitType, int actionName, String url) {
        Activity activity = getMainActivity();
        // Every choice needs a live activity and some text, whether an address, a number or an
        // e-mail.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // 识别二维码 gives the code's text: a web address opens as 新窗口打开 does, other text is copied.
        boolean code = actionName == HomePopData.ACTION_IMAGE_TO_TWO_CODE;
        // && binds tighter than ||, so this is a new-tab choice, or a scanned code whose text is
        // an http address; other code text falls through to the copy branch below.
        if (actionName == HomePopData.ACTION_OPEN_URL_IN_NEW_TAB || code && UrlUtils.isHttpUrl(url)) {
            // Differs from the back-tab branch only in the third argument, and only this branch
            // reports the new tab through onCreateWindow.
            Tab tab = mWebViewController.openTab(url, mPrivateBrowsing, true, false, this);
            if (tab != null) {
                tab.mParent = this;
                mWebViewController.onCreateWindow(tab);
            }
        } else if (actionName == HomePopData.ACTION_OPEN_URL_IN_BACK_TAB) {
            Tab tab = mWebViewController.openTab(url, mPrivateBrowsing, false, false, this);
            if (tab != null) {
                tab.mParent = this;
            }
        } else if (actionName == HomePopData.ACTION_TO_SELECT_IMAGE) {
            // The same observable as the bridge's selectImage, so the image URL reaches whichever
            // screen observes it.
            JSBrigeWebViewClient.onEaseObservable.notifyObservers(url);
        } else if (actionName == HomePopData.ACTION_IMAGE_TO_LOOK) {
            ImageViewPagerActivity.startActivity(activity, url);
        } else if (actionName == HomePopData.ACTION_IMAGE_TO_SAVE) {
            ImageViewPagerActivity.saveToAlbum(activity, url);
        } else if (actionName == HomePopData.ACTION_PHONE_TO_CALL) {
            // ACTION_DIAL only fills in the number in the dialer and places no call.
            startView(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url)));
        } else if (actionName == HomePopData.ACTION_PHONE_TO_SEND_SMS) {
            startView(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + url)));
        } else if (actionName == HomePopData.ACTION_EMAIL_TO_SEND) {
            startView(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + url)));
        } else if (actionName == HomePopData.ACTION_PHONE_TO_SAVE_CONTACT || actionName == HomePopData.ACTION_EMAIL_SAVE_TO_CONTACT) {
            // The text goes into the phone or e-mail field of a new contact, depending on which
            // menu asked.
            String field = actionName == HomePopData.ACTION_PHONE_TO_SAVE_CONTACT
                    ? ContactsContract.Intents.Insert.PHONE : ContactsContract.Intents.Insert.EMAIL;
            startView(activity, new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI).putExtra(field, url));
        } else if (actionName == HomePopData.ACTION_TO_SHARE) {
            CMSendActionHelper.getInstance().sendText(url, "分享");
        } else if (actionName == HomePopData.ACTION_COPY_URL || actionName == HomePopData.ACTION_EMAIL_TO_COPY
                || actionName == HomePopData.ACTION_PHONE_TO_COPY || code) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
            Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A missing app raises ActivityNotFoundException, which becomes a short toast instead of a
     * crash.
     */
    private static void startView(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
