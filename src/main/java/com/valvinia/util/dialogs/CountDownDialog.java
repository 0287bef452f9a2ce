package com.valvinia.util.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import android.app.Dialog;

/**
 * Count-down before recording: shows 3, 2, 1 a second apart in the layout's first TextView, then
 * closes and calls the listener (the recording screens start recording there). Closing it early
 * (dismiss or back when cancelable) stops the count and the listener is not called.
 */
public class CountDownDialog extends Dialog {
    static final int COUNT_FROM = 3;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mContentView;
    private final TextView mCountView;
    private final View.OnClickListener mListener;
    private int mCount = COUNT_FROM;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCount--;
            if (mCount > 0) {
                showCount();
                mHandler.postDelayed(this, 1000);
            } else {
                mHandler.removeCallbacks(this);
                dismissQuietly();
                if (mListener != null) {
                    mListener.onClick(mContentView);
                }
            }
        }
    };

    public CountDownDialog(Context context, int layoutRes, View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mListener = listener;
        mContentView = View.inflate(context, layoutRes, null);
        mCountView = LoadingDialog.findOrAddTextView(mContentView);
        setContentView(mCountView.getRootView());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCount = COUNT_FROM;
        showCount();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mTick);
    }

    private void showCount() {
        if (mCountView != null) {
            mCountView.setText(String.valueOf(mCount));
        }
    }

    private void dismissQuietly() {
        try {
            dismiss();
        } catch (Exception e) {
            // The activity went away during the count.
        }
    }
}
