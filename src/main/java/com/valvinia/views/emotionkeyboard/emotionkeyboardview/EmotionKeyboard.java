/*
 * with() makes an instance tied to an activity, the set and bind calls wire up the panel, content,
 * input and button, and build() comes last. build() puts the window in resize mode and hides the
 * keyboard. The keyboard's height is measured from the visible window frame and saved in
 * preferences, so the panel can open at that height even while the keyboard is closed. The content
 * is held still by giving it a fixed height and zero weight in its LinearLayout, and weight 1 is
 * given back after a delay.
 */
package com.valvinia.views.emotionkeyboard.emotionkeyboardview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Switches between the soft keyboard and the emoji panel under an input: the emoji button shows
 * the panel in the keyboard's place (or gives the keyboard back), touching the input brings the
 * keyboard back. While switching, the content above keeps its height so the screen does not jump.
 */
public class EmotionKeyboard {

    private static final String SHARE_PREFERENCE_NAME = "EmotionKeyboard";
    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";
    /**
     * Used when no keyboard height has been measured yet; 260dp is 780 px at density 3.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 260;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    /**
     * Keeps the last measured keyboard height across instances and app restarts.
     */
    private SharedPreferences sp;
    private View mEmotionLayout;
    private EditText mEditText;
    private View mContentView;

    /**
     * Instances come only from with().
     */
    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.mActivity = activity;
        emotionKeyboard.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionKeyboard.sp = activity.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return emotionKeyboard;
    }

    public EmotionKeyboard setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        // Focus comes first, so the keyboard has a target when it is shown.
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts while the panel is shown.
                // unlockContentHeightDelayed adds its own 200 ms, so the weight returns about 400
                // ms after the touch. Returning false lets the EditText still handle the touch and
                // place the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout != null && mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    mEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unlockContentHeightDelayed();
                        }
                    }, 200L);
                }
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmotionLayout == null) {
                    return;
                }
                // Panel open: swap back to the keyboard. Keyboard open: swap to the panel, with
                // the content locked through the gap. Neither: just show the panel, and the
                // weighted content gives up the panel's height.
                if (mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                } else {
                    if (isSoftInputShown()) {
                        lockContentHeight();
                        showEmotionLayout();
                        unlockContentHeightDelayed();
                    } else {
                        showEmotionLayout();
                    }
                }
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        // ADJUST_RESIZE shrinks the window for the keyboard, which is what
        // getSupportSoftInputHeight measures and what the content lock holds off.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /** Closes the emoji panel if it is open; true if it was (the back key is then used up). */
    public boolean interceptBackPress() {
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            // false: back closes only the panel and does not bring up the keyboard.
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    private void showEmotionLayout() {
        // Measured before the keyboard is hidden. A real height is saved as a side effect;
        // otherwise the saved or default height is used.
        int softInputHeight = getSupportSoftInputHeight();
        if (softInputHeight <= 0) {
            softInputHeight = sp.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT,
                    (int) (DEFAULT_PANEL_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density));
        }
        hideSoftInput();
        // Matching the keyboard's height keeps the content's bottom edge in place when one
        // replaces the other. Without layout params the panel keeps its own height.
        if (mEmotionLayout.getLayoutParams() != null) {
            mEmotionLayout.getLayoutParams().height = softInputHeight;
        }
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        // isShown also needs every parent to be visible; otherwise nothing is changed and the
        // keyboard is not requested.
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    private void lockContentHeight() {
        // Only content inside a LinearLayout is locked; other layouts are left as they are.
        if (mContentView != null && mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            // A fixed pixel height with no weight stops the content from taking space freed, or
            // giving up space claimed, while the keyboard and panel swap.
            params.height = mContentView.getHeight();
            params.weight = 0.0F;
        }
    }

    private void unlockContentHeightDelayed() {
        if (mEditText == null) {
            return;
        }
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentView != null && mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).weight = 1.0F;
                    mContentView.requestLayout();
                }
            }
        }, 200L);
    }

    private void showSoftInput() {
        if (mEditText == null) {
            return;
        }
        mEditText.requestFocus();
        // Posted, so the focus request has taken effect before the keyboard is asked for.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    private void hideSoftInput() {
        if (mEditText != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private boolean isSoftInputShown() {
        return getSupportSoftInputHeight() > 0;
    }

    /** The height the soft keyboard covers now (0 if none); remembered for the panel. */
    private int getSupportSoftInputHeight() {
        Rect r = new Rect();
        View decor = mActivity.getWindow().getDecorView();
        // The visible frame ends where the keyboard begins, so root height minus frame bottom is
        // the covered height: root 2340 and frame bottom 1440 give 900.
        decor.getWindowVisibleDisplayFrame(r);
        int screenHeight = decor.getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;
        // Anything up to a fifth of the screen is not counted as a keyboard: on a 2340 px screen,
        // 468 px or less gives 0 and nothing is saved.
        if (softInputHeight > screenHeight / 5) {
            sp.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, softInputHeight).apply();
            return softInputHeight;
        }
        return 0;
    }
}
