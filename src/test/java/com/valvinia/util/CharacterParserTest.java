/*
 * Checks the pinyin initials that CharacterParser builds for names, and the orders that these
 * initials and PinyinComparator give.
 */
package com.valvinia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valvinia.activity.main.chat.pinyin.PinyinComparator;
import com.valvinia.bean.FansUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Pinyin keys of names, the order they give a list of names, and the contact list's index order. */
@RunWith(RobolectricTestRunner.class)
public class CharacterParserTest {

    @Test
    public void namesGetTheFirstLettersOfTheirReadings() {
        CharacterParser parser = CharacterParser.getInstance();
        // getInstance hands back one shared parser.
        assertSame(parser, CharacterParser.getInstance());
        // Each Chinese character gives the first letter of its reading in lower case; letters and
        // digits pass through unchanged.
        assertEquals("zs", parser.getStringPinYin("张三"));
        assertEquals("lb", parser.getStringPinYin("李白"));
        assertEquals("A1", parser.getStringPinYin("A1"));
        assertEquals("w", parser.getCharacterPinYin('王'));
    }

    @Test
    public void namesSortByTheirPinyinKeys() {
        final CharacterParser parser = CharacterParser.getInstance();
        List<String> names = new ArrayList<>(Arrays.asList("王维", "杜甫", "李白", "白居易"));
        // Sorting by the keys bjy, df, lb and ww puts the names in order of their surname
        // readings.
        names.sort(Comparator.comparing(parser::getStringPinYin));
        assertEquals(Arrays.asList("白居易", "杜甫", "李白", "王维"), names);
    }

    @Test
    public void contactsSortByIndexLetterWithHashLast() {
        List<FansUserInfo> contacts = new ArrayList<>();
        for (String letter : new String[]{"Z", "#", "A", "L"}) {
            FansUserInfo info = new FansUserInfo();
            info.setLetter(letter);
            contacts.add(info);
        }
        // Letters sort alphabetically, and "#" comes after all of them.
        contacts.sort(new PinyinComparator());
        List<String> letters = new ArrayList<>();
        for (FansUserInfo info : contacts) {
            letters.add(info.getLetter());
        }
        assertEquals(Arrays.asList("A", "L", "Z", "#"), letters);
    }
}
