/*
 * Exercises WVJBWebViewClient through a Robolectric WebView, with executeJavascript overridden to
 * record each script rather than run it. load calls the client's page-start and page-finish
 * callbacks itself, and messagesToPage decodes the recorded scripts into the messages sent to the
 * page. The tests feed messages in through handleMessageFromJs or the page's WVJBInterface, then
 * check which handlers ran and what went back. Covered: named handlers with callback ids, messages
 * queued before any page loads, the default handler, and no bridge for pages on another host.
 */
package com.valvinia.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.valvinia.activity.webview.web.custom.jsbridge.WVJBWebViewClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The js bridge hands the page's calls to their handlers and answers go back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class WVJBWebViewClientTest {

    /**
     * Every script the bridge asks to run, in order; nothing is ever run in the WebView.
     */
    private final List<String> scripts = new ArrayList<>();
    private WebView webView;
    private WVJBWebViewClient bridge;

    @Before
    public void setUp() {
        webView = new WebView(ApplicationProvider.getApplicationContext());
        bridge = new WVJBWebViewClient(webView) {
            @Override
            protected void executeJavascript(String script, JavascriptCallback callback) {
                scripts.add(script);
            }
        };
    }

    /** The WebView loads url, and tells the bridge as it does. */
    private void load(String url) {
        webView.loadUrl(url);
        // The client's page callbacks are called here directly, in the order a loading page fires
        // them.
        bridge.onPageStarted(webView, url, null);
        bridge.onPageFinished(webView, url);
    }

    /** The message objects the app handed to the page, in order. */
    private List<JSONObject> messagesToPage() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        for (String script : scripts) {
            if (script.startsWith(prefix)) {
                // The argument between the prefix and the last two characters is a quoted string
                // literal; JSONTokener turns it back into the raw JSON text.
                String quoted = script.substring(prefix.length(), script.length() - 2);
                messages.add(new JSONObject((String) new org.json.JSONTokener(quoted).nextValue()));
            }
        }
        return messages;
    }

    @Test
    public void aNamedCallReachesItsHandlerAndTheAnswerCarriesTheCallbackId() throws Exception {
        final Object[] received = new Object[1];
        bridge.registerHandler("setActionButton", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                received[0] = data;
                callback.callback("ok");
            }
        });
        load("https://example.test/");

        // The page's messages come as a JSON array here; one entry names the handler and carries
        // js_cb_7.
        bridge.handleMessageFromJs("[{\"handlerName\":\"setActionButton\",\"data\":{\"actionName\":\"分享\"},\"callbackId\":\"js_cb_7\"}]");

        assertTrue(received[0] instanceof JSONObject);
        assertEquals("分享", ((JSONObject) received[0]).getString("actionName"));
        List<JSONObject> messages = messagesToPage();
        assertEquals(1, messages.size());
        // The handler's answer goes back as a single message whose responseId is the page's
        // callbackId.
        assertEquals("js_cb_7", messages.get(0).getString("responseId"));
        assertEquals("ok", messages.get(0).getString("responseData"));
    }

    @Test
    public void messagesSentBeforeTheBridgeIsInThePageWaitAndTheirAnswersComeBack() throws Exception {
        final Object[] answer = new Object[]{"none"};
        bridge.send("share_button_on", new WVJBWebViewClient.WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                answer[0] = data;
            }
        });
        // No page has loaded yet, so the message is held back.
        assertTrue(messagesToPage().isEmpty());

        load("https://example.test/");
        List<JSONObject> messages = messagesToPage();
        assertEquals(1, messages.size());
        assertEquals("share_button_on", messages.get(0).getString("data"));
        // The id the bridge chose for this send; the page's answer must quote it.
        String callbackId = messages.get(0).getString("callbackId");

        // The answer's responseData reaches the callback as a JSONObject.
        bridge.handleMessageFromJs("{\"responseId\":\"" + callbackId + "\",\"responseData\":{\"actionOn\":1}}");
        assertEquals(1, ((JSONObject) answer[0]).getInt("actionOn"));

        // an answer is delivered once only
        answer[0] = "none";
        // A second answer with the same id must not reach the callback.
        bridge.handleMessageFromJs("{\"responseId\":\"" + callbackId + "\",\"responseData\":null}");
        assertEquals("none", answer[0]);
    }

    @Test
    public void messagesWithoutAHandlerNameGoToTheDefaultHandlerAndUnknownNamesAreDropped() {
        final List<Object> calls = new ArrayList<>();
        bridge.setMessageHandler(new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                calls.add(data);
            }
        });
        // Of these four, only the first and the third reach the default handler: a message naming
        // an unknown handler is dropped rather than sent to the default one, null data arrives as
        // null, and text that isn't JSON is ignored without an exception.
        bridge.handleMessageFromJs("{\"data\":\"hello\"}");
        bridge.handleMessageFromJs("{\"handlerName\":\"nobody\",\"data\":\"x\"}");
        bridge.handleMessageFromJs("{\"data\":null}");
        bridge.handleMessageFromJs("not json");

        assertEquals(2, calls.size());
        assertEquals("hello", calls.get(0));
        assertNull(calls.get(1));
    }

    @Test
    public void aPageOfAnotherSiteGetsNoBridgeAndWhatItPostsIsDropped() throws Exception {
        final List<Object> calls = new ArrayList<>();
        bridge.registerHandler("closeWebView", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                calls.add("closed");
            }
        });
        // The bridge has added WVJBInterface to the WebView; notice is called by reflection, as
        // the page's script would call it.
        Object pageInterface = shadowOf(webView).getJavascriptInterface("WVJBInterface");
        Method notice = pageInterface.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        load("https://app.example/vip");

        // a link followed out of the app's pages
        scripts.clear();
        load("https://outside.example/");
        notice.invoke(pageInterface, "{\"handlerName\":\"closeWebView\"}");
        // Idling the main looper runs any work notice posted there before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scripts.isEmpty());
        assertTrue(calls.isEmpty());

        load("https://app.example/vip");
        notice.invoke(pageInterface, "{\"handlerName\":\"closeWebView\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the app's host, the same message gives exactly one script and one handler call.
        assertEquals(1, scripts.size());
        assertEquals(1, calls.size());
    }
}
