package com.valvinia.activity.webview.web.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Makes the WebViews of the tabs, set up for the app's pages: JavaScript, DOM storage, zoom, wide
 * viewport and mixed content. A private one keeps no cache and takes no third-party cookies.
 */
public class CustomWebViewFactory {

    private final Activity mActivity;

    public CustomWebViewFactory(Activity activity) {
        mActivity = activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView(boolean privateBrowsing) {
        WebView webView = new WebView(mActivity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(privateBrowsing ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, !privateBrowsing);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        return webView;
    }
}
