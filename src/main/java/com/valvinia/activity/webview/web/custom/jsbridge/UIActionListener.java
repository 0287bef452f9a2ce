package com.valvinia.activity.webview.web.custom.jsbridge;

import com.valvinia.activity.webview.web.custom.jsbridge.info.ActionInfo;

/** Told when the page asks, through the js bridge, for a title-bar action. */
public interface UIActionListener {
    void onJsBrigeAction(ActionInfo info);
}
