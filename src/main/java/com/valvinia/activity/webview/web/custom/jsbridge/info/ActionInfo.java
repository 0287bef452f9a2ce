package com.valvinia.activity.webview.web.custom.jsbridge.info;

/**
 * The right-hand title button a web page asks for through the js bridge.
 * actionOn 1 shows its label; actionType 0 sends actionValue to the page through the bridge, any
 * other type runs actionValue as JavaScript; actionAppType 1 turns the screen to landscape and 2 to
 * portrait.
 */
public class ActionInfo {
    public int actionType;
    public int actionAppType;
    public int actionOn;
    public String actionName;
    public String actionValue;
    public String actionLeftImageUrl;
}
