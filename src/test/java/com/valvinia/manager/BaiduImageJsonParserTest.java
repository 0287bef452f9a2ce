/*
 * Checks that BaiduImageJsonParser.parserJson joins the words of each words_result entry with line
 * breaks and drops empty entries.
 */
package com.valvinia.manager;

import static org.junit.Assert.assertEquals;

import com.valvinia.manager.baiduimage.BaiduImageJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text-from-photo job: the OCR reply's words_result lines joined with line breaks. */
@RunWith(RobolectricTestRunner.class)
public class BaiduImageJsonParserTest {

    @Test
    public void joinsRecognisedLinesAndSkipsEmptyOnes() {
        String reply = "{\"words_result\":[{\"words\":\"床前明月光\"},{\"words\":\"\"},{\"words\":\"疑是地上霜\"}]}";
        assertEquals("床前明月光\n疑是地上霜", BaiduImageJsonParser.parserJson(reply));
        // Both a reply without words_result and text that is not JSON give the empty string.
        assertEquals("", BaiduImageJsonParser.parserJson("{}"));
        assertEquals("", BaiduImageJsonParser.parserJson("not json"));
    }
}
