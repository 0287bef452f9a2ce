package com.valvinia.views.emotionkeyboard.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji sets. Text carries an emoji as its code in square brackets, e.g. "[微笑]"; the picture
 * shown for a code is drawn from the emoji character it stands for.
 */
public class EmotionUtils {

    /** The classic set, the one every list and input of the app uses. */
    public static final int EMOTION_CLASSIC_TYPE = 1;

    private static final Map<String, String> EMOTION_CLASSIC_MAP = new LinkedHashMap<>();

    static {
        String[][] classic = {
                {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE00"}, {"[笑哭]", "\uD83D\uDE02"},
                {"[偷笑]", "\uD83E\uDD2D"}, {"[可爱]", "\uD83D\uDE0A"}, {"[色]", "\uD83D\uDE0D"},
                {"[亲亲]", "\uD83D\uDE18"}, {"[得意]", "\uD83D\uDE0E"}, {"[调皮]", "\uD83D\uDE1C"},
                {"[害羞]", "\u263A\uFE0F"}, {"[惊讶]", "\uD83D\uDE2E"}, {"[疑问]", "\uD83E\uDD14"},
                {"[流汗]", "\uD83D\uDE05"}, {"[尴尬]", "\uD83D\uDE2C"}, {"[撇嘴]", "\uD83D\uDE12"},
                {"[难过]", "\uD83D\uDE1E"}, {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"},
                {"[发怒]", "\uD83D\uDE20"}, {"[抓狂]", "\uD83D\uDE21"}, {"[睡]", "\uD83D\uDE34"},
                {"[晕]", "\uD83D\uDE35"}, {"[酷]", "\uD83E\uDD20"}, {"[再见]", "\uD83D\uDC4B"},
                {"[赞]", "\uD83D\uDC4D"}, {"[鼓掌]", "\uD83D\uDC4F"}, {"[握手]", "\uD83E\uDD1D"},
                {"[抱拳]", "\uD83D\uDE4F"}, {"[OK]", "\uD83D\uDC4C"}, {"[胜利]", "\u270C\uFE0F"},
                {"[爱心]", "\u2764\uFE0F"}, {"[心碎]", "\uD83D\uDC94"}, {"[玫瑰]", "\uD83C\uDF39"},
                {"[凋谢]", "\uD83E\uDD40"}, {"[蛋糕]", "\uD83C\uDF82"}, {"[礼物]", "\uD83C\uDF81"},
                {"[太阳]", "\u2600\uFE0F"}, {"[月亮]", "\uD83C\uDF19"}, {"[咖啡]", "\u2615"},
                {"[啤酒]", "\uD83C\uDF7A"}, {"[音乐]", "\uD83C\uDFB5"}, {"[麦克风]", "\uD83C\uDFA4"},
        };
        for (String[] pair : classic) {
            EMOTION_CLASSIC_MAP.put(pair[0], pair[1]);
        }
    }

    public static Map<String, String> getEmojiMap(int emotionMapType) {
        return EMOTION_CLASSIC_MAP;
    }

    /** The codes of a set, in the order the panel shows them. */
    public static List<String> getEmotionCodes(int emotionMapType) {
        return new ArrayList<>(getEmojiMap(emotionMapType).keySet());
    }

    public static boolean isEmotion(int emotionMapType, String code) {
        return getEmojiMap(emotionMapType).containsKey(code);
    }

    /** The picture of code in a square of size pixels, or null if code is no emoji of the set. */
    public static Drawable getDrawable(int emotionMapType, String code, int size) {
        String emoji = getEmojiMap(emotionMapType).get(code);
        if (emoji == null) {
            return null;
        }
        Drawable drawable = new TextDrawable(emoji);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** A drawable that draws a piece of text (one emoji or symbol) centred and filling its bounds. */
    public static class TextDrawable extends Drawable {
        private final String mText;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public TextDrawable(String text) {
            mText = text;
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        public String getText() {
            return mText;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            mPaint.setTextSize(bounds.height() * 0.85f);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mText, bounds.exactCenterX(), baseline, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
