package com.valvinia.views.emotionkeyboard.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji codes in a text ("[微笑]") into pictures: each known code gets an ImageSpan of
 * the text's size, so the text itself (toString) keeps the codes.
 */
public class SpanStringUtils {

    /** An emoji code: a word in square brackets. */
    public static final Pattern EMOTION_PATTERN = Pattern.compile("\\[[^\\[\\]\\s]{1,8}\\]");

    public static SpannableString getEmotionContent(int emotionMapType, Context context, TextView tv, String source) {
        SpannableString spannableString = new SpannableString(source == null ? "" : source);
        int size = tv != null ? (int) (tv.getTextSize() * 1.3f) : (int) (16 * context.getResources().getDisplayMetrics().scaledDensity);
        setEmotionSpans(emotionMapType, spannableString, size);
        return spannableString;
    }

    /** Puts an ImageSpan of size pixels over every known emoji code of text. */
    public static void setEmotionSpans(int emotionMapType, Spannable text, int size) {
        for (ImageSpan old : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.removeSpan(old);
        }
        Matcher matcher = EMOTION_PATTERN.matcher(text);
        while (matcher.find()) {
            Drawable drawable = EmotionUtils.getDrawable(emotionMapType, matcher.group(), size);
            if (drawable != null) {
                text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
