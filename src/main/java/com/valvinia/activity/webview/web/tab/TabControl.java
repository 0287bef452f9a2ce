package com.valvinia.activity.webview.web.tab;

import android.webkit.WebView;

import com.valvinia.activity.webview.web.controller.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs of the Controller, in the order they were opened, and which of them is current.
 * At most MAX_TABS are open at once.
 */
public class TabControl {

    static final int MAX_TABS = 16;

    private final Controller mController;
    private final List<Tab> mTabs = new ArrayList<>();
    private int mCurrentTab = -1;

    public TabControl(Controller controller) {
        mController = controller;
    }

    public int getTabsSize() {
        return mTabs.size();
    }

    public boolean canCreateNewTab() {
        return mTabs.size() < MAX_TABS;
    }

    /** Opens a tab with a new WebView; null if no more may be opened. */
    public Tab createNewTab(boolean privateBrowsing) {
        if (!canCreateNewTab()) {
            return null;
        }
        WebView webView = mController.getWebViewFactory().createWebView(privateBrowsing);
        Tab tab = new Tab(mController, webView, privateBrowsing);
        mTabs.add(tab);
        return tab;
    }

    public Tab getTab(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return null;
        }
        return mTabs.get(position);
    }

    public Tab getCurrentTab() {
        return getTab(mCurrentTab);
    }

    public int getCurrentPosition() {
        return mCurrentTab;
    }

    public WebView getCurrentWebView() {
        Tab tab = getCurrentTab();
        return tab == null ? null : tab.getWebView();
    }

    /** Makes tab the current one; a tab not open here (or null) leaves none current. */
    public void setCurrentTab(Tab tab) {
        mCurrentTab = mTabs.indexOf(tab);
    }

    public void removeTab(Tab tab) {
        if (tab == null) {
            return;
        }
        Tab current = getCurrentTab();
        if (!mTabs.remove(tab)) {
            return;
        }
        tab.destroy();
        mCurrentTab = current == tab ? -1 : mTabs.indexOf(current);
    }

    public void removeAllTabs() {
        for (Tab tab : mTabs) {
            tab.destroy();
        }
        mTabs.clear();
        mCurrentTab = -1;
    }

    /**
     * Gives tab a new, empty WebView in place of its old one (which is thrown away), e.g. for a
     * window the page opens when no more tabs may be opened.
     */
    public void recreateWebView(Tab tab) {
        if (tab == null) {
            return;
        }
        WebView old = tab.getWebView();
        if (old != null) {
            if (old.getParent() != null) {
                ((android.view.ViewGroup) old.getParent()).removeView(old);
            }
            old.destroy();
        }
        tab.setWebView(mController.getWebViewFactory().createWebView(tab.isPrivateBrowsing()));
        tab.mCurrentState = new Tab.PageState(null);
    }
}
