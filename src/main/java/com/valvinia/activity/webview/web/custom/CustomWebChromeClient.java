/*
 * Handles one tab's browser-chrome events from WebView. Page-level events such as progress, titles
 * and opened or closed windows are forwarded to the tab's controller. File uploads, JavaScript
 * dialogs and geolocation prompts are shown on the tab's activity. For a file pick, the page's
 * callback is stored on the tab and an activity is started for result with FILE_CHOOSER, so the
 * answer arrives later through the tab. Each JavaScript dialog handler returns true, telling
 * WebView that the app settles the result itself.
 */
package com.valvinia.activity.webview.web.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebView.WebViewTransport;
import android.widget.EditText;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.webview.web.tab.Tab;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

public class CustomWebChromeClient extends WebChromeClient {

    private static final String TAG = "CustomWebChromeClient";
    /** Request code of the file picker a page's upload field opens; the answer goes to the tab. */
    public static final int FILE_CHOOSER = 5173;
    /**
     * The tab this client serves; its activity, state and controller are read on each event.
     */
    private Tab mTab;
    private Bitmap mDefaultVideoPoster;
    private CustomViewCallback mCustomViewCallback;
    private View mVideoProgressView;
    private int mOriginalOrientation = 1;
    public boolean isUseNew = true;

    public CustomWebChromeClient(Tab tab) {
        mTab = tab;
        //这里使用默认的小视频poster
        mDefaultVideoPoster = null;
        //这里可以更换自定义的小视频加载进度图
        mVideoProgressView = null;
    }

    /**
     * The callback is stored on the tab before a chooser for any openable content of any type is
     * started. The picked Uri reaches the page only once the activity's result is passed back to
     * the tab.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mTab.setUploadMessage(uploadMsg);

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        mTab.getMainActivity().startActivityForResult(Intent.createChooser(i, null), FILE_CHOOSER);
    }


    /**
     * acceptType is ignored, so every type is offered.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    /**
     * acceptType and capture are ignored; this takes the same path as the single-argument form.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg);
    }

    /**
     * Returning true tells WebView that the app owns filePathCallback and will invoke it;
     * fileChooserParams is not used.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        openFileChooserImplForAndroid5(filePathCallback);
        return true;
    }

    /**
     * The callback is kept on the tab so the chosen Uris can be delivered through it, when the
     * activity hands the picker's result to the tab.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mTab.setUploadMessageForAndroid5(uploadMsg);

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        // The content intent is wrapped in a system chooser through EXTRA_INTENT, with no title.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        mTab.getMainActivity().startActivityForResult(chooserIntent, FILE_CHOOSER);
    }

    /**
     * 视频播放相关的方法
     **/
    @Override
    public Bitmap getDefaultVideoPoster() {
        Log.e(TAG, "getDefaultVideoPoster()");
        return mDefaultVideoPoster;
    }

    @Override
    public View getVideoLoadingProgressView() {
        Log.e(TAG, "getVideoLoadingProgressView()");
        return mVideoProgressView;
    }


    /**
     * 全屏播放配置
     */

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Passes on the activity's current requested orientation; with no activity, the call is
        // dropped.
        Activity activity = mTab.getMainActivity();
        if (activity != null) onShowCustomView(view, activity.getRequestedOrientation(), callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        ToastUtil.show("onShowCustomView");
    }

    @Override
    public void onHideCustomView() {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.e(TAG, "onProgressChanged() newProgress=" + newProgress);
        // At 100 percent the cookie store is synced, so cookies set during the load are written
        // out before the controller, which ignores other tabs' views, gets the update.
        if (newProgress == 100) {
            CookieSyncManager.getInstance().sync();
        }

        mTab.getWebViewController().onProgressChanged(view, newProgress);

    }



    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        LogUtils.d(TAG, "onCreateWindow dialog=" + dialog + "userGesture =" + userGesture);
        // resultMsg carries a WebViewTransport. A tab is opened with no URL, then its WebView is
        // handed over and the message is sent, so WebView loads the new window's content into that
        // view. Only afterwards is the controller told, which makes the new tab current.
        WebViewTransport transport = (WebViewTransport) resultMsg.obj;
        Tab w = mTab.getWebViewController().openTab(null, true, true, true, mTab);
        transport.setWebView(w.getWebView());
        resultMsg.sendToTarget();
        mTab.getWebViewController().onCreateWindow(w);
        // True reports to WebView that a new window was supplied.
        return true;
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
        Log.e(TAG, "onRequestFocus()====");
    }

    @Override
    public void onCloseWindow(WebView window) {

        // The controller is given this client's tab rather than one looked up from window, before
        // the default handling runs.
        mTab.getWebViewController().onCloseWindow(mTab);
        super.onCloseWindow(window);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        LogUtils.d("favicon", "onReceivedTitle title=" + title);
        // The title is stored in the tab state before the controller is told, so the state already
        // holds it when onTabDataChanged runs.
        mTab.mCurrentState.mTitle = title;
        mTab.getWebViewController().onReceivedTitle(mTab, title);
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {

        LogUtils.d("favicon", "onReceivedIcon icon=" + icon+ " url=" + mTab.mCurrentState.mUrl);
        super.onReceivedIcon(view, icon);
        // The favicon is only kept in the tab state; the controller is not notified here.
        mTab.mCurrentState.mFavicon = icon;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Log.e(TAG, "onJsAlert()===");
        // With no activity, or one that is finishing, no dialog can be shown, so the alert is
        // cancelled at once rather than left pending.
        if (mTab.getMainActivity() != null && !mTab.getMainActivity().isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(mTab.getMainActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).create();
            // Dismissing also confirms, so closing the dialog by the back key or an outside touch
            // still releases the page's alert.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    result.confirm();
                }
            });
            dialog.show();
        } else {
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog dialog = new AlertDialog.Builder(mTab.getMainActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).create();
        // Dismissing by the back key or an outside touch cancels, so the page's confirm() returns
        // false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                result.cancel();
            }
        });
        dialog.show();

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {

        // The layout holds a message label and an input that is preset to the page's default
        // value.
        final View promptView = LayoutInflater.from(mTab.getMainActivity()).inflate(R.layout.javascript_prompt_dialog, null);
        ((TextView) promptView.findViewById(R.id.JavaScriptPromptMessage)).setText(message);
        ((EditText) promptView.findViewById(R.id.JavaScriptPromptInput)).setText(defaultValue);

        // OK confirms with the input's text as read at click time. Cancel or backing out cancels,
        // so the page's prompt() gets null.
        new AlertDialog.Builder(mTab.getMainActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(promptView)
                .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = ((EditText) promptView.findViewById(R.id.JavaScriptPromptInput)).getText().toString();
                        result.confirm(value);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        }).show();

        return true;
    }



    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The origin is shown in the question. The third argument, true, has WebView remember the
        // answer for that origin, whether allowed or denied.
        new AlertDialog.Builder(mTab.getMainActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(origin + "获取位置是否允许")
                .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.invoke(origin, true, true);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.invoke(origin, false, true);
                }
            }
        }).create().show();
    }

}
