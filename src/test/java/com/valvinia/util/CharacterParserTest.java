package com.valvinia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Pinyin keys of names, and the order they give a list of names. */
@RunWith(RobolectricTestRunner.class)
public class CharacterParserTest {

    @Test
    public void namesGetTheFirstLettersOfTheirReadings() {
        CharacterParser parser = CharacterParser.getInstance();
        assertSame(parser, CharacterParser.getInstance());
        assertEquals("zs", parser.getStringPinYin("张三"));
        assertEquals("lb", parser.getStringPinYin("李白"));
        assertEquals("A1", parser.getStringPinYin("A1"));
        assertEquals("w", parser.getCharacterPinYin('王'));
    }

    @Test
    public void namesSortByTheirPinyinKeys() {
        final CharacterParser parser = CharacterParser.getInstance();
        List<String> names = new ArrayList<>(Arrays.asList("王维", "杜甫", "李白", "白居易"));
        names.sort(Comparator.comparing(parser::getStringPinYin));
        assertEquals(Arrays.asList("白居易", "杜甫", "李白", "王维"), names);
    }
}
