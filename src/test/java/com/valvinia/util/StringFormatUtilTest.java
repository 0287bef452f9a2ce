/*
 * Feeds StringFormatUtil boundary values and reads back the text: durations either side of an
 * hour, relative times just past each unit, counts either side of 10000, and the string and list
 * helpers.
 */
package com.valvinia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** What the product rows and the play screen show, and the names of saved files. */
@RunWith(RobolectricTestRunner.class)
public class StringFormatUtilTest {

    @Test
    public void lengthsOfReadingsAndMusic() {
        // Milliseconds become mm:ss, cut down rather than rounded (3_599_999 gives 59:59); from
        // one hour on, the hours lead, so 3_725_000 gives 1:02:05.
        assertEquals("00:00", StringFormatUtil.getProductTimeLength(0));
        assertEquals("03:20", StringFormatUtil.getProductTimeLength(200_000));
        assertEquals("59:59", StringFormatUtil.getProductTimeLength(3_599_999));
        assertEquals("1:02:05", StringFormatUtil.getProductTimeLength(3_725_000));
        assertEquals("16:20", StringFormatUtil.getMusicTimeLength(980_000));
    }

    @Test
    public void howLongAgoAWorkWasPosted() {
        long now = System.currentTimeMillis();
        // Each offset is one second past a whole number of units, so the count shown is that whole
        // number.
        assertEquals("刚刚", StringFormatUtil.getShortTime(now - 5_000));
        assertEquals("5分钟前", StringFormatUtil.getShortTime(now - 5 * 60_000 - 1_000));
        assertEquals("3小时前", StringFormatUtil.getShortTime(now - 3 * 3_600_000 - 1_000));
        assertEquals("2天前", StringFormatUtil.getShortTime(now - 2 * 86_400_000L - 1_000));
        Calendar old = Calendar.getInstance();
        // A post old enough to be past the day units shows its date.
        old.set(2020, Calendar.JANUARY, 9, 10, 0, 0);
        assertEquals("2020-01-09", StringFormatUtil.getShortTime(old.getTimeInMillis()));
    }

    @Test
    public void praiseAndCommentCounts() {
        // From 10000, counts switch to 万 with one decimal, so 25000 gives 2.5万.
        assertEquals("9999", StringFormatUtil.getShowTimes(9999));
        assertEquals("1万", StringFormatUtil.getShowTimes(10_000));
        assertEquals("2.5万", StringFormatUtil.getShowTimes(25_000));
        // addOneShowTimes formats the count plus one, so 9999 crosses into 1万.
        assertEquals("8", StringFormatUtil.addOneShowTimes(7));
        assertEquals("1万", StringFormatUtil.addOneShowTimes(9999));
    }

    @Test
    public void fileNamesPosterTitlesAndSearchWords() {
        // Each of the characters / : ? * < > | becomes "_", while the Chinese title marks stay.
        assertEquals("朗诵汇_a_b_c.mp3", StringFormatUtil.checkFileNameSafe("朗诵汇_a/b:c.mp3"));
        assertEquals("《春》_____.jpg", StringFormatUtil.checkFileNameSafe("《春》?*<>|.jpg"));
        // Past 10 characters the text is cut to 10 and the suffix is added; shorter text comes
        // back unchanged, and null gives an empty string.
        assertEquals("一二三四五六七八九十…", StringFormatUtil.checkSubString("一二三四五六七八九十壹", 10, "…"));
        assertEquals("春晓", StringFormatUtil.checkSubString("春晓", 10, "…"));
        assertEquals("", StringFormatUtil.checkSubString(null, 10, "…"));
        // Both Chinese and ASCII punctuation count; a space does not.
        assertTrue(StringFormatUtil.isContainP("春晓，孟浩然"));
        assertTrue(StringFormatUtil.isContainP("spring!"));
        assertFalse(StringFormatUtil.isContainP("春晓 孟浩然"));
        // The http check ignores case, and a local path fails it.
        assertTrue(StringFormatUtil.isHttp("HTTPS://a.example/x.png"));
        assertFalse(StringFormatUtil.isHttp("/sdcard/x.png"));
    }

    @Test
    public void nullRowsAreDroppedFromAPage() {
        List<String> page = new ArrayList<>(Arrays.asList("a", null, "b", null));
        // Null rows are dropped and the order is kept; a null list gives null back.
        assertEquals(Arrays.asList("a", "b"), StringFormatUtil.removeNull(page));
        assertNull(StringFormatUtil.removeNull(null));
    }
}
