/*
 * Requests one Tencent template ad for a list row and places it in the row's container once it
 * arrives. The two public entry points only choose a placement id. loadInto checks the activity
 * and container, skips a row that already holds an ad view, and starts the request. The result
 * comes back through the listener, which keeps a reference to the container. A loaded ad is added,
 * made visible and then rendered. No ad, a failed render or a closed ad empties the container and
 * hides it again.
 */
package com.valvinia.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.valvinia.util.LogUtils;

import java.util.List;

/**
 * Tencent (GDT) template ads put into a list row's ad container: one ad is loaded for the row and
 * shown there once rendered. With no ad the container is left empty and hidden.
 */
public class QQAdUtil {
    /**
     * Log tag used by onNoAD.
     */
    private static final String TAG = "QQAdUtil";
    /**
     * Placement id sent with the request for the image-beside-text layout.
     */
    static final String POS_ID_IMAGE_TEXT = "YOUR_IMAGE_TEXT_POS_ID";
    /**
     * Placement id sent with the request for the text-between-two-images layout.
     */
    static final String POS_ID_TWO_IMAGES = "YOUR_TWO_IMAGES_POS_ID";

    /** Text with one image beside it (article list). */
    public static void showImageText(Activity activity, ViewGroup container) {
        loadInto(activity, container, POS_ID_IMAGE_TEXT);
    }

    /** Text between two images (works list). */
    public static void showTwoImage(Activity activity, View container) {
        // The row hands over a plain View, and only a ViewGroup can take the ad view as a child,
        // so any other View gets no request and no error.
        if (container instanceof ViewGroup) {
            loadInto(activity, (ViewGroup) container, POS_ID_TWO_IMAGES);
        }
    }

    private static void loadInto(Activity activity, final ViewGroup container, String posId) {
        // A finishing activity or a missing container ends here, before an ad object is built.
        if (activity == null || activity.isFinishing() || container == null) {
            return;
        }
        // A row already showing an ad keeps it when it is bound again.
        if (container.getChildCount() > 0 && container.getChildAt(0) instanceof NativeExpressADView) {
            return;
        }
        // FULL_WIDTH with AUTO_HEIGHT lets the ad fill the container's width and take whatever
        // height it renders at.
        NativeExpressAD ad = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        // adError is null when onADLoaded forwards an empty result, and the log
                        // then shows an empty message.
                        LogUtils.e(TAG, "onNoAD() " + (adError == null ? "" : adError.getErrorMsg()));
                        container.removeAllViews();
                        // GONE rather than INVISIBLE, so an ad-less row takes no space in the
                        // list.
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // An empty answer counts as no ad and gets the same teardown.
                        if (list == null || list.isEmpty()) {
                            onNoAD(null);
                            return;
                        }
                        // Only the first view is used, which matches the single ad asked for by
                        // loadAD(1).
                        NativeExpressADView adView = list.get(0);
                        // Clearing first means the container never holds more than this one ad
                        // view.
                        container.removeAllViews();
                        container.setVisibility(View.VISIBLE);
                        container.addView(adView);
                        // render() runs after addView, and its outcome arrives in onRenderSuccess
                        // or onRenderFail below.
                        adView.render();
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView view) {
                        container.removeAllViews();
                        // The view is detached first and then destroyed, so the container never
                        // keeps a destroyed child.
                        view.destroy();
                        container.setVisibility(View.GONE);
                    }

                    // Nothing to do here, because the view was already added and made visible in
                    // onADLoaded.
                    @Override
                    public void onRenderSuccess(NativeExpressADView view) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView view) {
                    }

                    @Override
                    public void onADClicked(NativeExpressADView view) {
                    }

                    @Override
                    public void onADClosed(NativeExpressADView view) {
                        // Closing an ad tears down the row exactly as a failed render does.
                        container.removeAllViews();
                        view.destroy();
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView view) {
                    }
                });
        // Asks for one ad, and the outcome only reaches the container through the listener above.
        ad.loadAD(1);
    }
}
