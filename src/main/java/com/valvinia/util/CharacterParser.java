package com.valvinia.util;

import com.valvinia.activity.main.chat.pinyin.HanyuPinyin;

/**
 * The Chinese-to-pinyin parser of the search screens. It is the pinyin4j parser the chat contacts
 * already have (HanyuPinyin: first letters of the toneless readings), under the name the search
 * screens use, with its own single instance.
 */
public class CharacterParser extends HanyuPinyin {

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }
}
