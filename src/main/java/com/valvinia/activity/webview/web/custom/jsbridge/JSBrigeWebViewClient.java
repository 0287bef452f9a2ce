package com.valvinia.activity.webview.web.custom.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.valvinia.activity.webview.web.custom.jsbridge.info.ActionInfo;
import com.valvinia.activity.webview.web.tab.Tab;
import com.valvinia.util.EaseObservable;

import org.json.JSONObject;

/**
 * The app's bridge client of a tab. It tells the tab's Controller about the page's loading, and
 * answers the page's bridge calls:
 * - "setActionButton" {actionName, actionValue, actionType, actionOn, actionAppType,
 *   actionLeftImageUrl}: the right-hand title button, passed to the tab's UIActionListener
 *   (a message without a handler name that carries an actionName does the same);
 * - "selectImage" (an image URL, or {url}): hands the URL to the screen that opened the page,
 *   through onEaseObservable;
 * - "closeWebView": closes the page (onEaseObservable is told null).
 */
public class JSBrigeWebViewClient extends WVJBWebViewClient {

    /** Observed by WebViewActivity: null closes it, a String is a chosen image URL. */
    public static EaseObservable onEaseObservable = new EaseObservable();

    private final Tab mTab;

    public JSBrigeWebViewClient(Tab tab, WebView webView) {
        super(webView);
        mTab = tab;
        setMessageHandler(new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                if (data instanceof JSONObject && ((JSONObject) data).has("actionName")) {
                    onAction((JSONObject) data);
                }
                callback.callback(null);
            }
        });
        registerHandler("setActionButton", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                if (data instanceof JSONObject) {
                    onAction((JSONObject) data);
                }
                callback.callback(null);
            }
        });
        registerHandler("selectImage", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                String url = data instanceof JSONObject ? ((JSONObject) data).optString("url") : (data == null ? null : data.toString());
                if (!TextUtils.isEmpty(url)) {
                    onEaseObservable.notifyObservers(url);
                }
                callback.callback(null);
            }
        });
        registerHandler("closeWebView", new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback callback) {
                callback.callback(null);
                onEaseObservable.notifyObservers(null);
            }
        });
    }

    private void onAction(JSONObject object) {
        ActionInfo actionInfo = new ActionInfo();
        actionInfo.actionName = object.optString("actionName");
        actionInfo.actionLeftImageUrl = object.optString("actionLeftImageUrl");
        actionInfo.actionType = object.optInt("actionType");
        actionInfo.actionValue = object.optString("actionValue");
        actionInfo.actionOn = object.optInt("actionOn");
        actionInfo.actionAppType = object.optInt("actionAppType");
        UIActionListener listener = mTab.getUIActionListener();
        if (listener != null) {
            listener.onJsBrigeAction(actionInfo);
        } else {
            mTab.setActionInfo(actionInfo);
        }
    }

    /** Pages open in the tab; other schemes (tel:, mailto:, other apps) go to the app that handles them. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app for this link: stay on the page
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mTab.mCurrentState.mUrl = url;
        mTab.mCurrentState.mFavicon = favicon;
        mTab.getWebViewController().onPageStarted(mTab, view, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mTab.mCurrentState.mUrl = url;
        if (TextUtils.isEmpty(mTab.mCurrentState.mTitle)) {
            mTab.mCurrentState.mTitle = view.getTitle();
        }
        mTab.getWebViewController().onPageFinished(mTab, false);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mTab.getWebViewController().onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // the main page's errors also arrive through the four-argument form above
        if (!request.isForMainFrame()) {
            return;
        }
        super.onReceivedError(view, request, error);
    }
}
