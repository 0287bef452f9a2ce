/*
 * Passes size changes to one optional listener and turns emoji codes into picture spans as text is
 * added.
 */
package com.valvinia.views.jiguang.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.valvinia.views.emotionkeyboard.utils.EmotionUtils;
import com.valvinia.views.emotionkeyboard.utils.SpanStringUtils;

/**
 * The chat input: emoji codes typed or pasted into it show as their pictures, and a change of its
 * size (a new line, the keyboard) is told to the OnSizeChangedListener.
 */
public class EmoticonsEditText extends AppCompatEditText {

    private OnSizeChangedListener onSizeChangedListener;

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is called after the view has taken its new size.
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Runs only when characters were added, so deleting text skips the re-parse. The null
        // check guards the case where the editable is not yet available.
        if (lengthAfter > 0 && getText() != null) {
            // Emoji are drawn at 1.3 times the text size, truncated. For example, a 32 px text
            // size gives a 41 px emoji, since 41.6 is cut to 41.
            SpanStringUtils.setEmotionSpans(EmotionUtils.EMOTION_CLASSIC_TYPE, getText(), (int) (getTextSize() * 1.3f));
        }
    }
}
