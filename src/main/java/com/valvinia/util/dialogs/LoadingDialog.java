package com.valvinia.util.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.Dialog;

/**
 * Loading box: the given layout with the message in its first TextView. showTips changes the
 * message while it is shown (upload and compose progress) and may be called from any thread.
 */
public class LoadingDialog extends Dialog {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mTipsView;

    public LoadingDialog(Context context, int layoutRes, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, layoutRes, null);
        mTipsView = findOrAddTextView(view);
        setContentView(mTipsView.getRootView());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        showTips(msg);
    }

    public void showTips(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showTips(msg);
                }
            });
            return;
        }
        mTipsView.setText(msg);
        mTipsView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    /**
     * The first TextView of the layout; a layout without one gets one at its end (or wrapped with
     * one when its root is no ViewGroup).
     */
    static TextView findOrAddTextView(View view) {
        TextView textView = findTextView(view);
        if (textView == null) {
            textView = new TextView(view.getContext());
            textView.setTextColor(Color.WHITE);
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).addView(textView);
            } else {
                LinearLayout wrapper = new LinearLayout(view.getContext());
                wrapper.setOrientation(LinearLayout.VERTICAL);
                wrapper.addView(view);
                wrapper.addView(textView);
            }
        }
        return textView;
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
