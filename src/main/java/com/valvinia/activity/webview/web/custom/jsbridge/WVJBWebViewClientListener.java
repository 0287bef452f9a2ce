package com.valvinia.activity.webview.web.custom.jsbridge;

/** What the screen may ask of a page's js bridge. */
public interface WVJBWebViewClientListener {

    /** Sends data to the page's default bridge handler; its answer comes to responseCallback. */
    void send(Object data, WVJBWebViewClient.WVJBResponseCallback responseCallback);

    /** Runs script in the page; its value comes to callback. */
    void executeActionJavascript(String script, WVJBWebViewClient.JavascriptCallback callback);
}
