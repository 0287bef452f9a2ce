/*
 * Builds its dialog and both child views lazily on the first showRecordingDialog and reuses them
 * on every later show, so recording, wantToCancel and updateVoiceLevel do nothing before that
 * first call. A single main-looper Handler carries at most one pending close, posted by errorShow;
 * every show and every dismiss first removes it. Without that, a recording started within a second
 * of an error would be closed by the earlier error's timer.
 */
package com.valvinia.activity.publish.record;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The box shown over the screen while AudioRecorderButton is held: "recording" with the voice level
 * (1 to 7), "release to cancel" while the finger is outside, or an error that closes by itself
 * after a second.
 */
public class DialogManager {
    static final int MAX_LEVEL = 7;
    private static final long ERROR_SHOW_TIME = 1000;

    private final Context mContext;
    /**
     * Bound to the main looper, so the delayed close runs on the UI thread whichever thread called
     * errorShow.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Dialog mDialog;
    private TextView mLabel;
    private ProgressBar mLevel;

    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            dimissDialog();
        }
    };

    public DialogManager(Context context) {
        mContext = context;
    }

    public void showRecordingDialog() {
        // Cancels a close still pending from errorShow before the dialog is shown again.
        mHandler.removeCallbacks(mDismiss);
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = mContext.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);
            LinearLayout box = new LinearLayout(mContext);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(8 * density);
            box.setBackground(bg);
            mLevel = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            // With the bar's maximum at MAX_LEVEL each level fills one seventh, e.g. level 3 fills
            // 3/7 of the bar.
            mLevel.setMax(MAX_LEVEL);
            box.addView(mLevel, new LinearLayout.LayoutParams((int) (120 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
            mLabel = new TextView(mContext);
            mLabel.setTextColor(Color.WHITE);
            mLabel.setGravity(Gravity.CENTER);
            box.addView(mLabel);
            mDialog.setContentView(box);
            if (mDialog.getWindow() != null) {
                // A transparent window background leaves only the rounded dark box visible.
                mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        // Resets the bar and label on every show, since wantToCancel or errorShow may have hidden
        // the bar and changed the text.
        recording();
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void recording() {
        if (mDialog == null) {
            return;
        }
        mLevel.setVisibility(View.VISIBLE);
        mLabel.setText("手指上滑，取消发送");
    }

    public void wantToCancel() {
        if (mDialog == null) {
            return;
        }
        mLevel.setVisibility(View.INVISIBLE);
        mLabel.setText("松开手指，取消发送");
    }

    public void errorShow(String msg) {
        // Opening through showRecordingDialog first clears any earlier close, so a repeated error
        // restarts the full second instead of closing early.
        showRecordingDialog();
        mLevel.setVisibility(View.INVISIBLE);
        mLabel.setText(msg);
        mHandler.postDelayed(mDismiss, ERROR_SHOW_TIME);
    }

    /** level 1 (quiet) to 7 (loud). */
    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            // Clamps out-of-range input, e.g. 0 becomes 1 and 9 becomes 7; levels arriving while
            // the box is hidden are dropped.
            mLevel.setProgress(Math.max(1, Math.min(MAX_LEVEL, level)));
        }
    }

    public void dimissDialog() {
        mHandler.removeCallbacks(mDismiss);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
