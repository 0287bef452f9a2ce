/*
 * Callbacks a screen implements to show tabs and pages. Controller calls them only after setUi,
 * never on a null UI, and passes page start, finish and progress only for the current tab.
 */
package com.valvinia.activity.webview.web.controller;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.valvinia.activity.webview.web.tab.Tab;

public interface UI {

    public abstract void onTabDataChanged(Tab tab);

    void removeTab(Tab tab);

    void attachTab(Tab tab);

    void detachTab(Tab tab);

    void setActiveTab(Tab tab);

    void onCloseWindow(Tab mainTab);

    void onCreateWindow(Tab mainTab);

    void onPageStarted(Tab tab, WebView view, Bitmap favicon);

    void onPageFinished(Tab tab, boolean isReload);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedError(WebView webview, int errorCode, String description, String failingUrl);

    void onResume();

    void onPause();

    void onDestroy();
}
