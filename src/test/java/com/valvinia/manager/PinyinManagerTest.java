/*
 * Checks PinyinManager.getPinyinString: tone-marked syllables joined by single spaces, Latin
 * letters and punctuation left as they are, and null giving the empty string.
 */
package com.valvinia.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pinyin line above a Mandarin practice text: tone marks, one space between syllables. */
@RunWith(RobolectricTestRunner.class)
public class PinyinManagerTest {

    @Test
    public void marksTonesAndSeparatesSyllables() {
        PinyinManager pinyin = PinyinManager.getInstance();
        assertEquals("zhōng guó", pinyin.getPinyinString("中国"));
        assertEquals("lǜ", pinyin.getPinyinString("绿"));
        assertEquals("wǒ ài AI", pinyin.getPinyinString("我爱AI"));
        assertEquals("nǐ hǎo， shì jiè", pinyin.getPinyinString("你好，世界"));
        assertEquals("", pinyin.getPinyinString(null));
    }
}
