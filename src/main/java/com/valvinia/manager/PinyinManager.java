package com.valvinia.manager;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin with tone marks shown above the practice texts: "中国" gives "zhōng guó". Each Chinese
 * character takes its first reading; other characters stay as they are, and a syllable is set
 * apart from its neighbours by one space.
 */
public class PinyinManager {
    private static PinyinManager mInstance;
    private final HanyuPinyinOutputFormat mFormat;

    private PinyinManager() {
        mFormat = new HanyuPinyinOutputFormat();
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
    }

    public static PinyinManager getInstance() {
        if (mInstance == null) {
            mInstance = new PinyinManager();
        }
        return mInstance;
    }

    public String getPinyinString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean lastWasSyllable = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String syllable = toSyllable(c);
            if (syllable != null) {
                if (builder.length() > 0 && builder.charAt(builder.length() - 1) != ' ') {
                    builder.append(' ');
                }
                builder.append(syllable);
                lastWasSyllable = true;
            } else {
                if (lastWasSyllable && !Character.isWhitespace(c) && !isPunctuation(c)) {
                    builder.append(' ');
                }
                builder.append(c);
                lastWasSyllable = false;
            }
        }
        return builder.toString();
    }

    private String toSyllable(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            return readings != null && readings.length > 0 ? toCaron(readings[0]) : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /**
     * pinyin4j marks the third tone with a breve (ŏ); pinyin writes it with a caron (ǒ).
     */
    private static String toCaron(String syllable) {
        return syllable.replace('ă', 'ǎ').replace('ĕ', 'ě').replace('ĭ', 'ǐ').replace('ŏ', 'ǒ').replace('ŭ', 'ǔ');
    }

    private static boolean isPunctuation(char c) {
        int type = Character.getType(c);
        return type == Character.OTHER_PUNCTUATION || type == Character.END_PUNCTUATION
                || type == Character.FINAL_QUOTE_PUNCTUATION;
    }
}
