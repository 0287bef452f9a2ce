/*
 * Checks LrcParser on strings and UTF-8 streams: timed lines come out sorted by start, each ending
 * at the next time tag and the last at Long.MAX_VALUE. Tag lines, untimed text and timed lines
 * with no text give no entries, and null or time-free input gives an empty list.
 */
package com.valvinia.activity.video.poetrysubtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The subtitle video's lyrics: LRC text read into timed lines. */
@RunWith(RobolectricTestRunner.class)
public class LrcParserTest {

    @Test
    public void readsTimedLinesSkippingTagsAndEndingEachAtTheNextTime() {
        String lrc = "[ti:静夜思]\n[ar:朗诵]\n[00:01.00]\n[00:03.50]床前明月光\n[00:08.00]疑是地上霜\n"
                + "[00:12.50]举头望明月\n[00:17.00]低头思故乡\n[00:21.50]\n";
        List<LrcLine> lines = LrcParser.parse(lrc);
        assertEquals(4, lines.size());
        // "[00:03.50]" is 3 s + 50 hundredths = 3500 ms; it ends at 8000, the next tag's time.
        assertEquals(3500, lines.get(0).startMs);
        assertEquals(8000, lines.get(0).endMs);
        assertEquals("床前明月光", lines.get(0).text);
        assertEquals("低头思故乡", lines.get(3).text);
        assertEquals(17000, lines.get(3).startMs);
        // The empty "[00:21.50]" adds no line but still ends the one before it at 21500.
        assertEquals(21500, lines.get(3).endMs);
    }

    @Test
    public void sortsRepeatedTagsAndAppliesOffsetAndFractions() {
        // BOM and CRLF are in the text; offset 500 is subtracted from every time.
        String lrc = "\uFEFF[offset:500]\r\n[00:10.5][01:02.123]副歌\r\n[00:05]第一句\r\nno time here\r\n";
        List<LrcLine> lines = LrcParser.parse(new ByteArrayInputStream(lrc.getBytes(StandardCharsets.UTF_8)));
        assertEquals(3, lines.size());
        assertEquals("第一句", lines.get(0).text);
        // [00:05] is 5000 − 500 = 4500.
        assertEquals(4500, lines.get(0).startMs);
        // "10.5" reads as 10500 ms, less 500 gives 10000; the line with two tags yields two
        // entries.
        assertEquals(10000, lines.get(1).startMs);
        assertEquals("副歌", lines.get(1).text);
        // 01:02.123 is 62123 − 500 = 61623, and as the last time it has no end.
        assertEquals(61623, lines.get(2).startMs);
        assertEquals(Long.MAX_VALUE, lines.get(2).endMs);
    }

    @Test
    public void givesNoLinesForTextWithoutTimes() {
        assertTrue(LrcParser.parse("just words\n[ti:title]").isEmpty());
        assertTrue(LrcParser.parse((String) null).isEmpty());
    }
}
