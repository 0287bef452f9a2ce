/*
 * Turns Chinese characters into the first letter of their toneless Hanyu Pinyin with pinyin4j and
 * leaves other characters as they are. The static block builds one shared instance.
 * getStringPinYin walks the string and calls getCharacterPinYin for each char, which stores the
 * lookup in the pinyin field and then reads it back.
 */
package com.valvinia.activity.main.chat.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanyuPinyin {

    private static HanyuPinyin mInstance;

    /**
     * Set to WITHOUT_TONE, so tone marks and digits never reach the returned letter.
     */
    private HanyuPinyinOutputFormat format = null;
    private String[] pinyin;

    public HanyuPinyin() {
        format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyin = null;
    }

    static {
        mInstance = new HanyuPinyin();
    }

    public static HanyuPinyin getInstance() {
        return mInstance;
    }

    public String getCharacterPinYin(char c) {
        try {
            pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // pinyin4j returns null for characters it has no reading for, such as Latin letters and
        // digits, so callers get null for those.
        if (pinyin == null || pinyin.length == 0) {
            return null;
        }
        // A character with several readings gets several entries, and only the first letter of the
        // first one is kept, e.g. ["zhong", "zhuan"] gives "z".
        return pinyin[0].substring(0, 1);
    }

    public String getStringPinYin(String str) {
        StringBuilder sb = new StringBuilder();
        String tempPinyin = null;
        for (int i = 0; i < str.length(); ++i) {
            tempPinyin = getCharacterPinYin(str.charAt(i));
            // A character with no reading is copied unchanged, so the result is exactly as long as
            // str.
            if (tempPinyin == null) {
                sb.append(str.charAt(i));
            } else {
                sb.append(tempPinyin);
            }
        }
        return sb.toString();
    }

}
