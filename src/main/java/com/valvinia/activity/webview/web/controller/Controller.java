/*
 * Routes tab and page events between the tabs held by TabControl and an optional UI. Each tab's
 * clients report page events here. A data change on any tab reaches the UI, but start, finish and
 * progress events are forwarded only for the current tab. The UI may be null until setUi is
 * called, so each call to it is guarded. Switching tabs sets TabControl's current tab before the
 * UI is told, whereas removal tells the UI before TabControl drops the tab.
 */
package com.valvinia.activity.webview.web.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.valvinia.activity.webview.web.custom.CustomWebViewFactory;
import com.valvinia.activity.webview.web.tab.Tab;
import com.valvinia.activity.webview.web.tab.TabControl;
import com.valvinia.util.LogUtils;

import java.util.Map;

public class Controller {

    private static final String TAG = "Controller";
    private TabControl      mTabControl;
    private Activity   mActivity;
    private UI         mUi;
    private CustomWebViewFactory mFactory;

    public Controller(Activity activity) {
        mActivity = activity;
        mFactory = new CustomWebViewFactory(activity);
        mTabControl = new TabControl(this);
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        // Rebuilt so that later WebViews come from a factory bound to the new activity; the tabs
        // in TabControl are kept.
        mFactory = new CustomWebViewFactory(mActivity);
    }

    public Activity getContext() {
        return mActivity;
    }


    public TabControl getTabControl() {
        return mTabControl;
    }

    public CustomWebViewFactory getWebViewFactory() {
        return mFactory;
    }

    public Activity getMainActivity() {
        return mActivity;
    }


    public void setUi(UI ui) {
        mUi = ui;
    }

    public UI getUI() {
        return mUi;
    }


    /**
     * Without newTab, the URL goes to the current tab with no headers, or is dropped if there is
     * no current tab. With newTab, a tab is opened that may reuse the current one when no more
     * tabs are allowed.
     */
    public void openUrl(String url, boolean newTab, boolean setActive) {
        if (newTab) {
            openTab(url, true,setActive, true, null);
        } else {
            Tab t = mTabControl.getCurrentTab();
            if (t != null) {
                t.loadUrl(url, null);
            }
        }
    }

    /**
     * Returns null when TabControl refuses a new tab and useCurrent is false. A null url skips
     * loading, as happens for a tab made for a page's new window.
     */
    public Tab openTab(String url, boolean incognito, boolean setActive, boolean useCurrent, Tab parent) {
        Tab tab = createNewTab(incognito, setActive, useCurrent);

        if (tab != null) {
            if (url != null) loadUrl(tab, url);
        }
        return tab;
    }

    public WebView getCurrentWebView() {
        return mTabControl.getCurrentWebView();
    }

    public void loadUrl(Tab tab, String url) {
        loadUrl(tab, url, null);
    }

    /**
     * A null tab is ignored; headers may be null and are passed through to the tab.
     */
    protected void loadUrl(Tab tab, String url, Map<String, String> headers) {
        if (tab != null) {
            dismissSubWindow(tab);

            tab.loadUrl(url, headers);
        }
    }


    public void onResume() {
        Tab current = mTabControl.getCurrentTab();
        if (current != null) {
            current.resume();
        }
        if (mUi != null) {
            mUi.onResume();
        }
    }

    /**
     * Tabs are compared by identity, so a background tab's start refreshes its UI data but never
     * reaches UI.onPageStarted.
     */
    public void onPageStarted(Tab tab, WebView view, Bitmap favicon) {
        LogUtils.d(TAG,"onPageStarted 1");
        if (mUi != null) {
            mUi.onTabDataChanged(tab);
        }
        Tab current = mTabControl.getCurrentTab();
        LogUtils.d(TAG,"onPageStarted 3");
        if (tab == current) {
            LogUtils.d(TAG,"onPageStarted 4");

            if (mUi != null) {
                mUi.onPageStarted(tab, view, favicon);
            }
        }
    }

    public void onPageFinished(Tab tab, boolean isReload) {

        if (mUi != null) {
            mUi.onTabDataChanged(tab);
        }

        Tab current = mTabControl.getCurrentTab();
        if (tab == current) {
            if (mUi != null) {
                mUi.onPageFinished(tab, isReload);
            }
        }
    }

    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        if (mUi != null) {
            mUi.onReceivedError(webview,  errorCode,  description, failingUrl);
        }
    }



    /**
     * Nothing is forwarded when there is no current tab or when the view belongs to another tab.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        Tab tab = mTabControl.getCurrentTab();
        if (tab == null || tab.getWebView() != view) return;

        if (mUi != null) mUi.onProgressChanged(view, newProgress);
    }

    private void maybeUpdateFavicon(Tab tab, String originalUrl, String url, Bitmap favicon) {
    }


    /**
     * The UI is told first, while TabControl still holds the tab.
     */
    public void removeTab(Tab tab) {
        LogUtils.d(TAG, "removeTab() tab=" + tab);
        if (mUi != null) {
            mUi.removeTab(tab);
        }
        mTabControl.removeTab(tab);
    }


    /**
     * The current tab goes through closeCurrentTab so that another tab is shown first; any other
     * tab is just removed. The UI then refreshes whichever tab is now current.
     */
    public void closeTab(Tab tab) {
        LogUtils.d(TAG, "closeTab() tab=" + tab);
        Tab current = mTabControl.getCurrentTab();
        if (tab == current) {
            closeCurrentTab(false);
        } else {
            removeTab(tab);
        }
        if (mUi != null) {
            mUi.onTabDataChanged(mTabControl.getCurrentTab());
        }
    }


    public void closeAllTabs() {
        mTabControl.removeAllTabs();
    }

    /**
     * The successor is the tab's parent, else the next tab, else the previous one. For example, at
     * position 2 with no parent, getTab(3) is tried, then getTab(1). With andQuit the successor is
     * made current even when none was found. Otherwise the close happens only if switchToTab
     * succeeds, so a tab with no successor stays open. Once the successor is current, closeTab
     * takes its removal path instead of calling back here.
     */
    public void closeCurrentTab(boolean andQuit) {
        LogUtils.d(TAG, "closeCurrentTab() andQuit=" + andQuit);
        Tab current = mTabControl.getCurrentTab();
        int pos = mTabControl.getCurrentPosition();
        if (current != null) {
            if (andQuit) {
                Tab parent = current.getParent();
                if (parent == null) {
                    parent = mTabControl.getTab(pos + 1);
                    if (parent == null) {
                        parent = mTabControl.getTab(pos - 1);
                    }
                }
                mTabControl.setCurrentTab(parent);
                closeTab(current);
            } else {
                Tab parent = current.getParent();
                if (parent == null) {
                    parent = mTabControl.getTab(pos + 1);
                    if (parent == null) {
                        parent = mTabControl.getTab(pos - 1);
                    }
                }
                if (switchToTab(parent)) {
                    closeTab(current);
                }
            }
        }
    }


    /**
     * Returns false, with nothing changed, for null or for the tab that is already current;
     * closeCurrentTab closes the tab only on true.
     */
    public boolean switchToTab(Tab tab) {
        Tab current = mTabControl.getCurrentTab();
        if (tab == null || tab == current) {
            return false;
        }
        setActiveTab(tab);

        return true;
    }


    public void onReceivedTitle(Tab tab, final String title) {
        if (mUi != null) {
            mUi.onTabDataChanged(tab);
        }
    }


    /**
     * No dialog is shown. Stored credentials for the host and realm are used only when the handler
     * allows reuse, a WebView is given, and exactly two non-null entries come back; otherwise the
     * request is cancelled.
     */
    public void onReceivedHttpAuthRequest(Tab tab, WebView view,
                                          HttpAuthHandler handler, String host, String realm) {
        String username = null;
        String password = null;


        boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();

        if (reuseHttpAuthUsernamePassword && view != null) {
            String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }

        if (username != null && password != null) {
            handler.proceed(username, password);
        } else {
            handler.cancel();
        }
    }


    /**
     * The tab becomes current in TabControl before the UI hears of it; a null tab is ignored.
     */
    public void onCreateWindow(Tab tab) {
        if (tab != null) {
            mTabControl.setCurrentTab(tab);
            if (mUi != null) {
                mUi.onCreateWindow(tab);
            }

        }
    }

    public void onCloseWindow(Tab window) {
        if (mUi != null) {
            mUi.onCloseWindow(window);
        }
    }



    /**
     * If TabControl has room, a new tab is made and, when setActive is true, made current.
     * Otherwise useCurrent reuses the current tab by rebuilding its WebView, and without
     * useCurrent null is returned.
     */
    private Tab createNewTab(boolean privateBrowsing, boolean setActive, boolean useCurrent) {
        Tab tab = null;
        boolean allow = mTabControl.canCreateNewTab();
        if (allow) {
            tab = mTabControl.createNewTab(privateBrowsing);
            addTabToUI(tab);
            if (setActive) {
                setActiveTabToUI(tab);
            }
        } else {
            if (useCurrent) {
                tab = mTabControl.getCurrentTab();
                LogUtils.d(TAG,"current url=" + tab.getCurrentUrl());
                reuseTab(tab);
            }
        }
        return tab;
    }



    protected void addTabToUI(Tab tab) {

    }

    /**
     * The UI detaches the tab before TabControl recreates its WebView and reattaches it
     * afterwards, so the UI ends up attached to the new view.
     */
    public void reuseTab(Tab tab) {
        dismissSubWindow(tab);

        if (mUi != null) {
            mUi.detachTab(tab);
        }
        mTabControl.recreateWebView(tab);
        if (mUi != null) {
            mUi.attachTab(tab);
        }
    }

    public void dismissSubWindow(Tab tab) {

    }




    public void setActiveTabToUI(Tab tab) {
        if (tab != null) {
            mTabControl.setCurrentTab(tab);
            if (mUi != null) {
                mUi.setActiveTab(tab);
            }
        }
    }

    /**
     * Same steps as setActiveTabToUI: a null tab is ignored, and TabControl is updated before the
     * UI.
     */
    public void setActiveTab(Tab tab) {
        if (tab != null) {
            mTabControl.setCurrentTab(tab);
            if (mUi != null) {
                mUi.setActiveTab(tab);
            }

        }
    }




}
