/*
 * Shows one shared popup list of actions, either for a long-pressed spot in a WebView or for a
 * menu type the caller picks, and reports the chosen row to a listener. The public show methods
 * pick an item list from HomePopData by hit-test type or pop type and load it into the adapter. A
 * private overload then asks PopupWindowUtil for a position and a corner and shows the window. For
 * plain images a background thread tries to read a QR code, and its text comes back through the
 * handler to swap in a list with the QR action if the popup has not been shown again since.
 */
package com.valvinia.views.editpop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvinia.R;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.LogUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HomePopWindow implements AdapterView.OnItemClickListener {

    /**
     * Pop type codes for the view-based showPopWindow, where each one selects a HomePopData list.
     */
    public static final int HOME_POP_TYPE_MY_PRODUCT = 7;
    public static final int HOME_POP_TYPE_MY_ARTICLE = 8;
    public static final int HOME_POP_TYPE_HISTORY = 6;
    public static final int HOME_POP_TYPE_USER_MANAGER = 9;
    public static final int HOME_POP_TYPE_EDIT_TOPIC = 11;
    public static final int HOME_POP_TYPE_SEARCH_IMGEAS = 10;
    public static final int HOME_POP_TYPE_HOME = 12;
    public static final int HOME_POP_TYPE_CHAT = 13;

    public static final int HOME_POP_TYPE_CONVERSATION_NORMAL = 14;
    public static final int HOME_POP_TYPE_CONVERSATION_TOP = 15;

    public static final int HOME_POP_TYPE_CHAT_USER_EIDT = 16;
    public static final int HOME_POP_TYPE_CHAT_SEND = 17;
    public static final int HOME_POP_TYPE_CHAT_RECEIVE = 18;

    public static final int HOME_POP_TYPE_CHAT_ACTIVITY = 19;
    public static final int HOME_POP_TYPE_CHAT_ACTIVITY2 = 20;

    public static final int HOME_POP_TYPE_SHARE = 21;

    String TAG = "HomePopWindow";

    private PopupWindow mPopupWindow;
    private View mView;
    private HomePopAdapter mHomePopAdapter;
    private HomePopWindowListener mListener;

    private static HomePopWindow mInstance;

    private WebView mWebView;
    private int mResultType;
    private String mUrl;
    private Handler mHandler;
    private int mPopType;
    /**
     * Only stored and returned here; the popup itself never reads it.
     */
    private int listviewPostion;
    /**
     * Incremented on every show, so a QR result tagged with an older count is ignored by the
     * handler.
     */
    private int mShowCount;

    private View mParentView;

    public void setListViewPostion(int listviewPostion) {
        this.listviewPostion = listviewPostion;
    }

    public int getListviewPostion(){
        return listviewPostion;
    }



    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    private HomePopWindow() {
        mView = LayoutInflater.from(LangduApplication.getInstance()).inflate(R.layout.pop_layout, null, false);

        ListView listView = mView.findViewById(R.id.listView);
        mHomePopAdapter = new HomePopAdapter();
        listView.setAdapter(mHomePopAdapter);

        listView.setOnItemClickListener(this);

        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.pop_style2);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false consumes nothing, so touches reach the popup's list as usual.
                return false;
            }
        });
        // A background drawable is set so that the focusable popup can close when the user touches
        // outside it.
        mPopupWindow.setBackgroundDrawable(LangduApplication.getInstance().getResources().getDrawable(R.drawable.popup_bg));

        // Built without a Looper, so it runs on the thread that first calls getInstance; replies
        // from requestFocusNodeHref and from the QR thread are handled there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // Reply to requestFocusNodeHref: WebView puts url, title and src into the
                        // data bundle, and only url is kept, replacing the hit-test extra that
                        // onItemClick would pass on.
                        mUrl = (String) msg.getData().get("url");
                        String title = (String) msg.getData().get("title");
                        String src = (String) msg.getData().get("src");
                        String type = (String) msg.getData().get("type");
                        break;
                    case 3:
                        // The count check drops late results: if a QR thread started at show 4
                        // answers after the popup was shown a fifth time, arg1 is 4 and mShowCount
                        // is 5, so nothing changes.
                        if (msg.arg1 == mShowCount && msg.obj != null && msg.obj instanceof String) {
                            String urlTwoCode = (String) msg.obj;

                            if (!TextUtils.isEmpty(urlTwoCode) && mHomePopAdapter != null) {
                                mHomePopAdapter.setUrlTwoCode(urlTwoCode);
                                mHomePopAdapter.notifyData(HomePopData.getInstance().getImageUrlEditAddTwoCodeList());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static HomePopWindow getInstance() {
        // Created lazily on first call; every caller then shares one popup, adapter, listener and
        // the state of the last show.
        if (mInstance == null) {
            mInstance = new HomePopWindow();
        }
        return mInstance;
    }

    public void showPopWindow(HomePopWindowListener listener, WebView webView, int x, int y) {
        mWebView = webView;
        mListener = listener;

        // Hit type and extra are saved for onItemClick, which hands them to the listener after a
        // row is picked.
        WebView.HitTestResult result = webView.getHitTestResult();
        mResultType = result.getType();
        mUrl = result.getExtra();

        // All four link-bearing hit types share the normal URL list.
        if (mResultType == WebView.HitTestResult.ANCHOR_TYPE ||
                mResultType == WebView.HitTestResult.IMAGE_ANCHOR_TYPE ||
                mResultType == WebView.HitTestResult.SRC_ANCHOR_TYPE
                || mResultType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getNomalUrlEditList());
            showPopWindow(mResultType, webView, x, y);
            if (mResultType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                Map<String, Object> map = new HashMap<>();
                map.put("webview", webView);
                // what = 2 routes WebView's reply to case 2 of the handler.
                Message msg = mHandler.obtainMessage(2, 2, 0, map);

                webView.requestFocusNodeHref(msg);
            }
        } else if (mResultType == WebView.HitTestResult.IMAGE_TYPE) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getImageUrlEditList());
            showPopWindow(mResultType, webView, x, y);

            // Runs after the popup is shown, so the base image list appears first and the QR row
            // may be added later.
            checkImageHasTwoCode(mUrl);
        } else if (mResultType == WebView.HitTestResult.EMAIL_TYPE) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getEmailUrlEditList());
            showPopWindow(mResultType, webView, x, y);
        } else if (mResultType == WebView.HitTestResult.PHONE_TYPE) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getPhoneUrlEditList());
            // Any other hit type shows nothing, though the listener, WebView, type and URL above
            // are still replaced.
            showPopWindow(mResultType, webView, x, y);
        }
    }

    /**
     * Unlike the WebView overload, this leaves mWebView, mResultType and mUrl as they were, so
     * onItemClick passes the values of the last WebView show, or null and 0 if there was none. An
     * unknown popType keeps whatever list the adapter already holds.
     */
    public void showPopWindow(int popType, View parentView, int x, int y, HomePopWindowListener listener) {
        mListener = listener;

        LogUtils.e(TAG, "showPopWindow() mListener=" + mListener);

        mPopType = popType;

        if (popType == HOME_POP_TYPE_HISTORY) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getCollectionEditList());
        } else if (popType == HOME_POP_TYPE_MY_PRODUCT) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getMyProductEditList());
        } else if (popType == HOME_POP_TYPE_MY_ARTICLE) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getMyArticleEditList());
        } else if (popType == HOME_POP_TYPE_USER_MANAGER) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getPhoneUrlEditList());
        } else if (popType == HOME_POP_TYPE_SEARCH_IMGEAS) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getImageEnginesEditList());
        } else if (popType == HOME_POP_TYPE_EDIT_TOPIC) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getTopicEditList());
        } else if (popType == HOME_POP_TYPE_HOME) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getHomeEditList());
        } else if (popType == HOME_POP_TYPE_CHAT) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getChatEditList());
        } else if (popType == HOME_POP_TYPE_CONVERSATION_NORMAL) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getChatConversationList());
        } else if (popType == HOME_POP_TYPE_CONVERSATION_TOP) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getChatConversationList2());
        } else if (popType == HOME_POP_TYPE_CHAT_USER_EIDT) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getChatUserEdit());
        } else if (popType == HOME_POP_TYPE_CHAT_SEND) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getChatSendText());
        } else if (popType == HOME_POP_TYPE_CHAT_RECEIVE) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getChatSendText());
        } else if (popType == HOME_POP_TYPE_CHAT_ACTIVITY) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getChatActivity());
        } else if (popType == HOME_POP_TYPE_CHAT_ACTIVITY2) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getChatActivity2());
        } else if (popType == HOME_POP_TYPE_SHARE) {
            mHomePopAdapter.notifyData(HomePopData.getInstance().getShares());
        }

        // Shown at screen coordinates, so x and y must be screen positions.
        showPopWindow(parentView, x, y);
    }

    private void showPopWindow(View parentView, int x, int y) {
        mParentView = parentView;
        // Bumped before showing so any QR result from an earlier show is treated as stale.
        mShowCount++;
        int[] position = PopupWindowUtil.calculatePopWindowPos(parentView, mView, x, y);
        // Shifts the popup 20 pixels further left of the computed x.
        position[0] -= 20;

        // position[2] holds the corner bits from PopupWindowUtil; since left and top are 0, values
        // 0 to 3 each hit one branch, for example 3 (right and bottom) picks pop_style2.
        if (position[2] == (PopupWindowUtil.right_flag | PopupWindowUtil.top_flag)) {
            mPopupWindow.setAnimationStyle(R.style.pop_style1);
        } else if (position[2] == (PopupWindowUtil.right_flag | PopupWindowUtil.bottom_flag)) {
            mPopupWindow.setAnimationStyle(R.style.pop_style2);
        } else if (position[2] == (PopupWindowUtil.left_flag | PopupWindowUtil.bottom_flag)) {
            mPopupWindow.setAnimationStyle(R.style.pop_style3);
        } else if (position[2] == (PopupWindowUtil.left_flag | PopupWindowUtil.top_flag)) {
            mPopupWindow.setAnimationStyle(R.style.pop_style4);
        }

        mPopupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, position[0], position[1]);
    }
    public View getParentView(){
        return mParentView;
    }

    /**
     * Same placement as the view overload, but mParentView is left unchanged.
     */
    private void showPopWindow(int type, WebView webView, int x, int y) {
        mShowCount++;
        int[] position = PopupWindowUtil.calculatePopWindowPos(webView, mView, x, y);
        position[0] -= 20;

        if (position[2] == (PopupWindowUtil.right_flag | PopupWindowUtil.top_flag)) {
            mPopupWindow.setAnimationStyle(R.style.pop_style1);
        } else if (position[2] == (PopupWindowUtil.right_flag | PopupWindowUtil.bottom_flag)) {
            mPopupWindow.setAnimationStyle(R.style.pop_style2);
        } else if (position[2] == (PopupWindowUtil.left_flag | PopupWindowUtil.bottom_flag)) {
            mPopupWindow.setAnimationStyle(R.style.pop_style3);
        } else if (position[2] == (PopupWindowUtil.left_flag | PopupWindowUtil.top_flag)) {
            mPopupWindow.setAnimationStyle(R.style.pop_style4);
        }

        mPopupWindow.showAtLocation(webView, Gravity.TOP | Gravity.LEFT, position[0], position[1]);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Dismissed first so the popup closes even when no listener is set or the row has no data.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        HomePopData.PopEditInfo popInfo = mHomePopAdapter.getItem(position);

        if (popInfo != null && mListener != null) {
            // The QR action sends the decoded text instead of the page URL.
            if (popInfo.actionName != HomePopData.ACTION_IMAGE_TO_TWO_CODE) {
                mListener.onEditItemClick(mWebView, mResultType, popInfo.actionName, mUrl);
            } else {
                mListener.onEditItemClick(mWebView, mResultType, popInfo.actionName, mHomePopAdapter.getUrlTwoCode());
            }
        }
    }

    /**
     * A null or empty URL starts no thread. The picture is loaded and read with ZXing off the main
     * thread; the text of a QR code in it goes to the handler (case 3), no code sends nothing.
     */
    private void checkImageHasTwoCode(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Captured now so the reply can be matched against the show that started it.
        final int showCount = mShowCount;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap picture = BitmapFactory.decodeStream(in);
                    // A stream that is not an image makes decodeStream return null, and the
                    // exception that follows is caught below.
                    int width = picture.getWidth();
                    int height = picture.getHeight();
                    int[] pixels = new int[width * height];
                    picture.getPixels(pixels, 0, width, 0, 0, width, height);
                    BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
                    // decode throws when no code is found, which lands in the catch, so only a
                    // successful read sends a message.
                    mHandler.obtainMessage(3, showCount, 0, new QRCodeReader().decode(bits).getText()).sendToTarget();
                } catch (Exception e) {
                    LogUtils.e(TAG, "checkImageHasTwoCode() no QR code: " + e);
                }
            }
        })).start();
    }

    public interface HomePopWindowListener {
        /**
         * Receives the WebView (null for view-based shows), the hit type, the chosen action and
         * either the URL or the QR text.
         */
        void onEditItemClick(View webView, int hitType, int actionName, String url);
    }
}
