/*
 * Builds the chat input bar in code, with the function panel stacked underneath it. The voice
 * mode, always-show-send and robot flags together decide which controls are visible. Every change
 * of text or mode runs through updateSendButton, which shows either the send button or the "+"
 * button in the same slot. The emoji and "+" buttons open their panel views in the FuncLayout by
 * key and close the soft keyboard first. Text and panel input are shown one at a time: touching
 * the input hides the panel, and voice mode hides both.
 */
package com.valvinia.views.jiguang.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.views.emotionkeyboard.adapter.EmotionGridViewAdapter;
import com.valvinia.views.emotionkeyboard.utils.EmotionUtils;
import com.valvinia.views.jiguang.keyboard.utils.EmoticonsKeyboardUtils;
import com.valvinia.views.jiguang.keyboard.widget.EmoticonsEditText;
import com.valvinia.views.jiguang.keyboard.widget.FuncLayout;
import com.valvinia.views.jiguang.keyboard.widget.RecordVoiceButton;

/**
 * The input bar of a chat: a voice/text switch, the text input (or the hold-to-talk button), an
 * emoji button, a "+" button for the apps panel and a send button; under it the function panel
 * that shows the emoji grid or the apps. Sending is left to the screen (getBtnSend).
 */
public class XhsEmoticonsKeyBoard extends LinearLayout implements View.OnClickListener {

    /**
     * Both keys are negative, so they cannot clash with FuncLayout.DEF_KEY, which marks that no
     * panel view is shown.
     */
    public static final int FUNC_TYPE_EMOTICON = -1;
    public static final int FUNC_TYPE_APPPS = -2;

    private TextView mBtnVoiceOrText;
    private EmoticonsEditText mEtChat;
    private RecordVoiceButton mBtnVoice;
    private TextView mBtnFace;
    private TextView mBtnMultimedia;
    private Button mBtnSend;
    private FuncLayout mLyKvml;
    private boolean isVoiceMode = false;
    private boolean isAlwaysShowSend = false;
    private boolean isRobot = false;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initView(context);
    }

    private int dp(int dp) {
        // Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before the cast
        // truncates. For example, 6 dp at density 2.625 gives 15.75 + 0.5 = 16.25, which becomes
        // 16.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView iconButton(Context context, String symbol) {
        TextView view = new TextView(context);
        view.setText(symbol);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setTextColor(Color.parseColor("#666666"));
        return view;
    }

    private void initView(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(6), dp(6), dp(6), dp(6));
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));

        mBtnVoiceOrText = iconButton(context, "\uD83C\uDFA4");
        mBtnVoiceOrText.setId(R.id.btn_voice_or_text);
        mBtnVoiceOrText.setContentDescription("语音");
        mBtnVoiceOrText.setOnClickListener(this);
        bar.addView(mBtnVoiceOrText, new LayoutParams(dp(40), dp(40)));

        mEtChat = new EmoticonsEditText(context);
        mEtChat.setMaxLines(4);
        mEtChat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable inputBg = new GradientDrawable();
        inputBg.setColor(Color.WHITE);
        inputBg.setCornerRadius(dp(4));
        mEtChat.setBackground(inputBg);
        mEtChat.setPadding(dp(8), dp(6), dp(8), dp(6));
        mEtChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the input to type closes an open panel, so the panel and the soft
                // keyboard are not both on screen.
                if (event.getAction() == MotionEvent.ACTION_UP && mLyKvml.isShowing()) {
                    mLyKvml.hideAllFuncView();
                }
                // Returning false lets the EditText still handle the touch to place the cursor and
                // raise the keyboard.
                return false;
            }
        });
        mEtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        LayoutParams inputParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        inputParams.leftMargin = dp(4);
        inputParams.rightMargin = dp(4);
        bar.addView(mEtChat, inputParams);

        mBtnVoice = new RecordVoiceButton(context);
        mBtnVoice.setVisibility(GONE);
        // The voice button takes the same weighted slot as the input. Only one of the two is ever
        // visible.
        bar.addView(mBtnVoice, new LayoutParams(0, dp(40), 1f));

        mBtnFace = iconButton(context, "\uD83D\uDE42");
        mBtnFace.setContentDescription("表情");
        mBtnFace.setOnClickListener(this);
        bar.addView(mBtnFace, new LayoutParams(dp(40), dp(40)));

        mBtnMultimedia = iconButton(context, "\u2295");
        mBtnMultimedia.setContentDescription("更多");
        mBtnMultimedia.setOnClickListener(this);
        bar.addView(mBtnMultimedia, new LayoutParams(dp(40), dp(40)));

        mBtnSend = new Button(context);
        mBtnSend.setText("发送");
        // Hidden at first; updateSendButton decides between this button and the "+" button.
        mBtnSend.setVisibility(GONE);
        bar.addView(mBtnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(40)));

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mLyKvml = new FuncLayout(context);
        // Added after the bar in this vertical layout, so the panel sits below it.
        addView(mLyKvml, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The emoji grid is registered up front. The apps panel exists only after addFuncView, and
        // until then the "+" button shows nothing.
        mLyKvml.addFuncView(FUNC_TYPE_EMOTICON,
                EmotionGridViewAdapter.createGridView(context, EmotionUtils.EMOTION_CLASSIC_TYPE));
    }

    private void updateSendButton() {
        // For example, with empty text and isAlwaysShowSend false, showSend is false and the "+"
        // button shows. In voice mode the "+" button always shows, whatever the text.
        boolean showSend = isAlwaysShowSend || !TextUtils.isEmpty(mEtChat.getText());
        mBtnSend.setVisibility(showSend && !isVoiceMode ? VISIBLE : GONE);
        mBtnMultimedia.setVisibility(showSend && !isVoiceMode ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnVoiceOrText) {
            setVideoText();
        } else if (v == mBtnFace) {
            toggleFuncView(FUNC_TYPE_EMOTICON);
        } else if (v == mBtnMultimedia) {
            toggleFuncView(FUNC_TYPE_APPPS);
        }
    }

    private void toggleFuncView(int key) {
        // Leaving voice mode first brings the text input back, so the panel does not open under
        // the hold-to-talk button.
        if (isVoiceMode) {
            setVideoText();
        }
        // The keyboard is closed after the mode switch, since switching back to text opens it.
        EmoticonsKeyboardUtils.closeSoftKeyboard(mEtChat);
        mLyKvml.toggleFuncView(key);
    }

    /** Switches between typing and holding to talk. */
    public void setVideoText() {
        // Robot mode keeps the bar in text mode. setIsRobot clears this flag for a moment to get
        // through here.
        if (isRobot) {
            return;
        }
        isVoiceMode = !isVoiceMode;
        if (isVoiceMode) {
            // Entering voice mode closes both the keyboard and the panel.
            reset();
            mEtChat.setVisibility(GONE);
            mBtnVoice.setVisibility(VISIBLE);
            mBtnVoiceOrText.setText("\u2328");
            mBtnVoiceOrText.setContentDescription("键盘");
        } else {
            mBtnVoice.setVisibility(GONE);
            mEtChat.setVisibility(VISIBLE);
            mBtnVoiceOrText.setText("\uD83C\uDFA4");
            mBtnVoiceOrText.setContentDescription("语音");
            EmoticonsKeyboardUtils.openSoftKeyboard(mEtChat);
        }
        // Runs in both modes so the send button is hidden while in voice and brought back
        // afterwards.
        updateSendButton();
    }

    /** Closes the soft keyboard and the function panel. */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(mEtChat);
        mLyKvml.hideAllFuncView();
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        mLyKvml.addOnKeyBoardListener(l);
    }

    /** Puts the apps panel the "+" button opens. */
    public void addFuncView(View view) {
        mLyKvml.addFuncView(FUNC_TYPE_APPPS, view);
    }

    /** Keeps the send button shown even while the input is empty. */
    public void sendSendButtonShow(boolean show) {
        isAlwaysShowSend = show;
        updateSendButton();
    }

    /** A conversation with the robot has no voice messages. */
    public void setIsRobot(boolean robot) {
        isRobot = robot;
        if (robot && isVoiceMode) {
            // The flag is cleared for the call so the guard in setVideoText lets the switch back
            // to text happen, then it is set again.
            isRobot = false;
            setVideoText();
            isRobot = true;
        }
    }

    public EmoticonsEditText getEtChat() {
        return mEtChat;
    }

    public RecordVoiceButton getBtnVoice() {
        return mBtnVoice;
    }

    public View getVoiceOrText() {
        return mBtnVoiceOrText;
    }

    public View getBtnSend() {
        return mBtnSend;
    }
}
