package com.valvinia.activity.webview.web.custom.jsbridge;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A message bridge between the page's JavaScript and the app, on top of a WebViewClient.
 *
 * Once a page has loaded, a small script gives it window.WebViewJavascriptBridge with
 * send(data, callback), callHandler(name, data, callback), registerHandler(name, handler) and
 * init(defaultHandler). Every message is a JSON object: {handlerName?, data?, callbackId?} for a
 * call, {responseId, responseData} for an answer. The page posts its messages to the app through
 * the "WVJBInterface" JavaScript interface; the app hands its messages to
 * WebViewJavascriptBridge._handleMessageFromNative. A call names a registered handler (or goes to
 * the default handler); if it carries a callbackId, the handler's answer goes back as the response
 * with that id. Messages the app sends before the bridge is in the page wait for it. Only pages
 * on the host of the first page started, the one the app opened, get the bridge.
 */
public class WVJBWebViewClient extends WebViewClient implements WVJBWebViewClientListener {

    private static final String TAG = "WVJBWebViewClient";
    static final String INTERFACE_NAME = "WVJBInterface";

    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1,defaultHandler=null;"
            + "function post(m,cb){if(cb){var id='js_cb_'+(uid++);callbacks[id]=cb;m.callbackId=id;}"
            + "window." + INTERFACE_NAME + ".notice(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "send:function(d,cb){post({data:d},cb);},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){post({handlerName:n,data:d},cb);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var c=callbacks[m.responseId];if(c){delete callbacks[m.responseId];c(m.responseData);}return;}"
            + "var r=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,r);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    /** Answers a message of the page. */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /** Handles a message of the page; callback answers it (or does nothing if no answer was asked). */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    /** Receives the value of a script run in the page. */
    public interface JavascriptCallback {
        void onReceiveValue(String value);
    }

    protected final WebView webView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    private WVJBHandler messageHandler;
    private List<JSONObject> startupMessageQueue = new ArrayList<>();
    private long uniqueId = 0;
    /** The host of the first page this client started, the one the app opened; null until then. */
    private String mHost;

    public WVJBWebViewClient(WebView webView) {
        this(webView, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new MyJavascriptInterface(), INTERFACE_NAME);
    }

    /** Sets the handler of the page's messages that name no handler. */
    public void setMessageHandler(WVJBHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler handlerName with data. */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        sendData(data, responseCallback, handlerName);
    }

    @Override
    public void send(Object data, WVJBResponseCallback responseCallback) {
        sendData(data, responseCallback, null);
    }

    private void sendData(Object data, WVJBResponseCallback responseCallback, String handlerName) {
        JSONObject message = new JSONObject();
        try {
            if (data != null) {
                message.put("data", JSONObject.wrap(data));
            }
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
        } catch (JSONException e) {
            Log.e(TAG, "sendData", e);
            return;
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        String script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");";
        executeJavascript(script, null);
    }

    @Override
    public void executeActionJavascript(String script, JavascriptCallback callback) {
        executeJavascript(script, callback);
    }

    /** Runs script in the page. */
    protected void executeJavascript(String script, final JavascriptCallback callback) {
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    callback.onReceiveValue(value);
                }
            }
        });
    }

    /**
     * Handles what the page posted: one message object or an array of them. An answer goes to the
     * callback waiting for its responseId; a call goes to its handler.
     */
    public void handleMessageFromJs(String messageJson) {
        if (messageJson == null) {
            return;
        }
        try {
            String trimmed = messageJson.trim();
            if (trimmed.startsWith("[")) {
                JSONArray array = new JSONArray(trimmed);
                for (int i = 0; i < array.length(); i++) {
                    processMessage(array.getJSONObject(i));
                }
            } else {
                processMessage(new JSONObject(trimmed));
            }
        } catch (JSONException e) {
            Log.e(TAG, "handleMessageFromJs: not a bridge message: " + messageJson, e);
        }
    }

    private void processMessage(JSONObject message) throws JSONException {
        if (message.has("responseId")) {
            WVJBResponseCallback responseCallback = responseCallbacks.remove(message.getString("responseId"));
            if (responseCallback != null) {
                responseCallback.callback(toJava(message.opt("responseData")));
            }
            return;
        }
        WVJBResponseCallback responseCallback;
        if (message.has("callbackId")) {
            final String callbackId = message.getString("callbackId");
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data == null ? JSONObject.NULL : JSONObject.wrap(data));
                    } catch (JSONException e) {
                        Log.e(TAG, "response", e);
                        return;
                    }
                    queueMessage(response);
                }
            };
        } else {
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                }
            };
        }
        WVJBHandler handler;
        if (message.has("handlerName")) {
            handler = messageHandlers.get(message.getString("handlerName"));
        } else {
            handler = messageHandler;
        }
        if (handler == null) {
            Log.w(TAG, "no handler for message " + message);
            return;
        }
        handler.request(toJava(message.opt("data")), responseCallback);
    }

    private static Object toJava(Object jsonValue) {
        return jsonValue == JSONObject.NULL ? null : jsonValue;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (startupMessageQueue == null) {
            startupMessageQueue = new ArrayList<>();
        }
        if (mHost == null) {
            mHost = Uri.parse(url).getHost();
        }
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Puts the bridge into the page and sends what waited for it. A page of another site (a link
     * followed out of the app's pages) gets no bridge, and what waits keeps waiting.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (!isOwnPage(url)) {
            super.onPageFinished(view, url);
            return;
        }
        executeJavascript(BRIDGE_SCRIPT, null);
        if (startupMessageQueue != null) {
            List<JSONObject> queue = startupMessageQueue;
            startupMessageQueue = null;
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
        super.onPageFinished(view, url);
    }

    /** Whether url is on the host of the page the app opened. */
    private boolean isOwnPage(String url) {
        return mHost != null && url != null && mHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private class MyJavascriptInterface {
        /** Messages of a page of another site are dropped. */
        @JavascriptInterface
        public void notice(final String messageJson) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isOwnPage(webView.getUrl())) {
                        handleMessageFromJs(messageJson);
                    }
                }
            });
        }
    }
}
