/*
 * Runs WebViewActivity and Controller under Robolectric and drives them the way the platform
 * would. Tabs are opened through openTab, and bridge messages are fed in as JSON through
 * handleMessageFromJs. The chrome client and the long-click listener are taken from the
 * ShadowWebView, so file uploads and long-presses can be triggered by hand. The long-press menu is
 * read row by row from the process-wide HomePopWindow, which freshMenu clears before each test.
 * The Controller held by LangduApplication outlives single activities, so later screens find the
 * tabs of earlier ones. The activities a test opens are collected in pages and finished in leave.
 */
package com.valvinia.activity.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvinia.R;
import com.valvinia.activity.webview.web.controller.Controller;
import com.valvinia.activity.webview.web.custom.jsbridge.JSBrigeWebViewClient;
import com.valvinia.activity.webview.web.custom.jsbridge.info.ActionInfo;
import com.valvinia.activity.webview.web.tab.Tab;
import com.valvinia.app.LangduApplication;
import com.valvinia.net.StandIn;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Pages open in tabs of the Controller, the page's bridge calls reach the screen, its upload
 * fields and long-press menus reach the platform, a long-pressed QR code is offered for reading.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTabsJobTest {
    /**
     * Filled by open and, in the script-close test, by hand; leave finishes each entry after every
     * test.
     */
    private final List<WebViewActivity> pages = new ArrayList<>();

    @Test
    public void aPageOpensInANewTabAndItsBridgeCallsReachTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A Controller built here on a plain Activity, not the application's one that the other
        // tests reach through LangduApplication.
        Controller controller = new Controller(activity);

        // The tab opened last becomes current, so after two calls the second tab is current and
        // the count is 2.
        Tab first = controller.openTab("https://example.test/a", false, true, false, null);
        Tab second = controller.openTab("https://example.test/b", false, true, false, null);
        assertSame(second, controller.getTabControl().getCurrentTab());
        assertEquals(2, controller.getTabControl().getTabsSize());
        assertEquals("https://example.test/b", shadowOf(second.getWebView()).getLastLoadedUrl());
        assertEquals("https://example.test/b", second.getCurrentUrl());

        final List<ActionInfo> actions = new ArrayList<>();
        // Setting this listener is what lets setActionButton calls be seen; each one arrives as a
        // single ActionInfo.
        second.setUIActionListener(actions::add);
        JSBrigeWebViewClient bridge = (JSBrigeWebViewClient) second.getJSBrigeListener();
        // A bridge message is JSON with handlerName and data; the data fields of setActionButton
        // land one to one in the ActionInfo fields checked below.
        bridge.handleMessageFromJs("{\"handlerName\":\"setActionButton\",\"data\":{\"actionName\":\"分享\","
                + "\"actionValue\":\"share_button_on\",\"actionOn\":1,\"actionAppType\":2}}");
        assertEquals(1, actions.size());
        assertEquals("分享", actions.get(0).actionName);
        assertEquals("share_button_on", actions.get(0).actionValue);
        assertEquals(1, actions.get(0).actionOn);
        assertEquals(2, actions.get(0).actionAppType);

        final List<Object> toScreen = new ArrayList<>();
        // The notification from selectImage carries the picture URL, while the one from
        // closeWebView carries no argument, which this observer records as "close".
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                toScreen.add(arg == null ? "close" : arg);
            }
        };
        // onEaseObservable is static and shared by every bridge, so the observer is removed in
        // finally to keep it out of later tests.
        JSBrigeWebViewClient.onEaseObservable.addObserver(observer);
        try {
            bridge.handleMessageFromJs("{\"handlerName\":\"selectImage\",\"data\":{\"url\":\"https://example.test/p.jpg\"}}");
            bridge.handleMessageFromJs("{\"handlerName\":\"closeWebView\"}");
        } finally {
            JSBrigeWebViewClient.onEaseObservable.deleteObserver(observer);
        }
        assertEquals(2, toScreen.size());
        assertEquals("https://example.test/p.jpg", toScreen.get(0));
        assertEquals("close", toScreen.get(1));

        // closing the current tab goes back to the one before it
        controller.closeCurrentTab(false);
        assertSame(first, controller.getTabControl().getCurrentTab());
        assertEquals(1, controller.getTabControl().getTabsSize());
        assertNotNull(first.getWebView());
        // With one tab left, the tab control accepts another.
        assertTrue(controller.getTabControl().canCreateNewTab());
    }

    @Test
    public void leavingAPageOpenedFromAnotherLeavesThatOneWithItsPage() {
        // button1 gives the label of the first title button, and action1 gives the percent-encoded
        // link that the button opens.
        String url = "https://example.test/a?button1=%E8%A7%84%E5%88%99&action1=https%3A%2F%2Fexample.test%2Frules";
        WebViewActivity first = open(url);
        // The click starts a second WebViewActivity; the test builds it from the recorded intent.
        first.findViewById(R.id.tv_button_1).performClick();
        ActivityController<WebViewActivity> second = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(first).getNextStartedActivity()).setup();
        second.get().onBackPressed();
        // After back and a full teardown of the second screen, the shared Controller still holds
        // one tab, and its WebView sits again in the first screen's main_content with the first
        // URL.
        second.pause().stop().destroy();
        Controller controller = LangduApplication.getInstance().getController();
        assertEquals(1, controller.getTabControl().getTabsSize());
        WebView page = controller.getCurrentWebView();
        assertSame(first.findViewById(R.id.main_content), page.getParent());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPageClosedByItsScriptLeavesThePageThatOpenedIt() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startActivityOpenUrl(from, "https://example.test/a?button1=%E8%A7%84%E5%88%99&action1=https%3A%2F%2Fexample.test%2Frules");
        ActivityController<WebViewActivity> first = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        pages.add(first.get());
        first.get().findViewById(R.id.tv_button_1).performClick();
        // The first screen is paused before the second is built, as it would be on a real launch.
        first.pause();
        WebViewActivity second = Robolectric.buildActivity(WebViewActivity.class, shadowOf(first.get()).getNextStartedActivity()).setup().get();
        pages.add(second);
        // The current tab of the application's Controller now belongs to the second screen, so
        // closeWebView sent through its bridge finishes that screen alone.
        Tab tab = LangduApplication.getInstance().getController().getTabControl().getCurrentTab();
        ((JSBrigeWebViewClient) tab.getJSBrigeListener()).handleMessageFromJs("{\"handlerName\":\"closeWebView\"}");
        assertTrue(second.isFinishing());
        assertFalse(first.get().isFinishing());
    }

    @Test
    public void aPagesUploadFieldGetsTheFilePickedAndNothingWhenCancelled() {
        WebViewActivity page = open("https://example.test/upload");
        WebView web = LangduApplication.getInstance().getController().getCurrentWebView();
        List<Uri[]> answers = new ArrayList<>();
        // Called with no file chooser params; the page must start a chooser for a result that
        // wraps an ACTION_GET_CONTENT intent under EXTRA_INTENT.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        // A result of RESULT_OK whose data is one Uri reaches the callback as an array holding
        // that Uri.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, answers.get(0));

        // A second request answered with RESULT_CANCELED gives the callback null, so answers grows
        // to 2 with null last.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void longPressMenusShareALinkAndSaveANumberAsAContact() {
        WebViewActivity page = open("https://example.test/contacts");
        WebView web = LangduApplication.getInstance().getController().getCurrentWebView();
        // An anchor hit offers a share row; tapping it starts a chooser that wraps an intent
        // carrying the link as EXTRA_TEXT.
        tap(longPress(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.test/news"), "分享");
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://example.test/news",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A phone hit offers a contact row that starts ACTION_INSERT with the number under the
        // PHONE extra.
        tap(longPress(web, WebView.HitTestResult.PHONE_TYPE, "057188880000"), "保存联系人");
        Intent contact = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("057188880000", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void aLongPressedPictureOffersReadingItsQrCodeOnlyWhenItHoldsOne() throws Exception {
        open("https://example.test/pictures");
        WebView web = LangduApplication.getInstance().getController().getCurrentWebView();
        // The 200 x 200 ZXing matrix is drawn by picture() into a PNG file, and that file's URI
        // becomes the extra of the image hit.
        BitMatrix code = new QRCodeWriter().encode("https://example.test/qr", BarcodeFormat.QR_CODE, 200, 200);
        ListView menu = longPress(web, WebView.HitTestResult.IMAGE_TYPE, picture(code));
        // The code row is checked through StandIn.until rather than at once.
        StandIn.until(() -> rowOf(menu, "识别二维码") >= 0);

        // A picture(null) file is all white, so it holds no code.
        longPress(web, WebView.HitTestResult.IMAGE_TYPE, picture(null));
        // Absence is not checked through StandIn.until: the test sleeps a second, drains the main
        // looper, then checks the same ListView that the first long-press returned.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, rowOf(menu, "识别二维码"));
    }

    @Test
    public void aLongPressedCodePictureIsSavedAndItsCodeOpensInANewTabOrIsCopied() throws Exception {
        WebViewActivity page = open("https://example.test/pictures");
        Controller controller = LangduApplication.getInstance().getController();
        WebView web = controller.getCurrentWebView();
        String url = picture(new QRCodeWriter().encode("https://example.test/qr", BarcodeFormat.QR_CODE, 200, 200));
        ListView menu = longPress(web, WebView.HitTestResult.IMAGE_TYPE, url);
        StandIn.until(() -> rowOf(menu, "识别二维码") >= 0);
        // Saving the picture is confirmed only through the toast text.
        tap(menu, "保存图片");
        StandIn.until(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        // Each tap in this test follows its own long-press and its own wait for the code row.
        longPress(web, WebView.HitTestResult.IMAGE_TYPE, url);
        StandIn.until(() -> rowOf(menu, "识别二维码") >= 0);
        tap(menu, "识别二维码");
        // A code that holds a URL opens in a new tab of the page's Controller, so the count goes
        // from 1 to 2 and the new current WebView has loaded that URL.
        assertEquals(2, controller.getTabControl().getTabsSize());
        assertEquals("https://example.test/qr", shadowOf(controller.getCurrentWebView()).getLastLoadedUrl());

        // A code that holds plain text, here A123, is copied to the clipboard instead of opened.
        String text = picture(new QRCodeWriter().encode("A123", BarcodeFormat.QR_CODE, 200, 200));
        longPress(web, WebView.HitTestResult.IMAGE_TYPE, text);
        StandIn.until(() -> rowOf(menu, "识别二维码") >= 0);
        tap(menu, "识别二维码");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Before
    public void freshMenu() throws Exception {
        // The long-press menu is one for the process; an earlier test may have left it showing.
        Field menu = HomePopWindow.class.getDeclaredField("mInstance");
        menu.setAccessible(true);
        // Clearing the static mInstance field removes a menu left behind by an earlier test.
        menu.set(null, null);
    }

    @After
    public void leave() {
        for (WebViewActivity page : pages) {
            page.finish();
        }
    }

    /** A WebViewActivity on url, started as the app starts it. */
    private WebViewActivity open(String url) {
        // Starts the page as the app does: startActivityOpenUrl on a throwaway Activity, then a
        // WebViewActivity built from the recorded intent, with setup running create, start and
        // resume.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startActivityOpenUrl(from, url);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        pages.add(page);
        return page;
    }

    /** Long-presses what the page shows under the finger; the menu that opens. */
    private static ListView longPress(WebView web, int type, String extra) {
        // The hit-test result is set before the long-click listener is called directly; the menu
        // that opens is read from the shared HomePopWindow.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        return HomePopWindow.getInstance().getPopupWindow().getContentView().findViewById(R.id.listView);
    }

    private static void tap(ListView menu, String item) {
        int row = rowOf(menu, item);
        assertTrue("no " + item + " in the menu", row >= 0);
        // The item is clicked with a null view, and the row is passed as both position and id.
        menu.performItemClick(null, row, row);
    }

    private static int rowOf(ListView menu, String item) {
        // Compares each row's showName and returns the first match, or -1 when no row has that
        // label.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(((HomePopData.PopEditInfo) menu.getAdapter().getItem(i)).showName)) {
                return i;
            }
        }
        return -1;
    }

    /** A picture file of 200 x 200 pixels, black where the code is set, else white. */
    private static String picture(BitMatrix code) throws IOException {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // The sizes of the bitmap and the matrix agree, so each set cell such as (0,0) of
                // a finder pattern is drawn black; with no matrix, every pixel is white.
                picture.setPixel(x, y, code != null && code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The temp file is deleted when the JVM exits, and the method returns its file: URI as a
        // string.
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }
}
