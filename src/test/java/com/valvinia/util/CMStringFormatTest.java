/*
 * Pins down CMStringFormat's rules and formats with inputs at and around each boundary: phone and
 * password checks, masking, money and count formats, dates, the speed slider and the search
 * highlight.
 */
package com.valvinia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Login checks, the VIP / settlement formats, the reading speed and the search highlight. */
@RunWith(RobolectricTestRunner.class)
public class CMStringFormatTest {

    @Test
    public void phoneAndPasswordRulesOfTheLoginScreens() {
        // Eleven digits starting with 1 pass when the second digit is 3 or 9 but not 2; ten digits
        // and null fail.
        assertTrue(CMStringFormat.isChinaPhoneNo("13812345678"));
        assertTrue(CMStringFormat.isChinaPhoneNo("19912345678"));
        assertFalse(CMStringFormat.isChinaPhoneNo("12812345678"));
        assertFalse(CMStringFormat.isChinaPhoneNo("1381234567"));
        assertFalse(CMStringFormat.isChinaPhoneNo(null));

        // A password needs both a letter and a digit and 6 to 18 characters: "ab12" (4 characters)
        // and the 19-character string fail, as does one with a space.
        assertTrue(CMStringFormat.isCorrectPWD("abc123"));
        assertTrue(CMStringFormat.isCorrectPWD("a1b2c3d4e5f6g7h8i9"));
        assertFalse(CMStringFormat.isCorrectPWD("abcdef"));
        assertFalse(CMStringFormat.isCorrectPWD("123456"));
        assertFalse(CMStringFormat.isCorrectPWD("ab12"));
        assertFalse(CMStringFormat.isCorrectPWD("a1b2c3d4e5f6g7h8i9j"));
        assertFalse(CMStringFormat.isCorrectPWD("abc 123"));

        assertTrue(CMStringFormat.isContainChinese("Moon 月光"));
        assertFalse(CMStringFormat.isContainChinese("moon"));
        // Whitespace alone counts as empty.
        assertTrue(CMStringFormat.isEmpty("   "));
        assertFalse(CMStringFormat.isEmpty(" a "));
    }

    @Test
    public void maskedPhoneAndNameOfTheVipLists() {
        // The middle four digits of an 11-digit phone are masked; a shorter string comes back
        // unchanged.
        assertEquals("138****5678", CMStringFormat.getPhonePointToShow("13812345678"));
        assertEquals("123", CMStringFormat.getPhonePointToShow("123"));
        // The first character is kept, and the last as well when the name has more than two: "张三"
        // gives "张*", a four-character name masks its middle two, and a single character is left
        // alone.
        assertEquals("张*", CMStringFormat.getNamePointToShow("张三"));
        assertEquals("欧**明", CMStringFormat.getNamePointToShow("欧阳小明"));
        assertEquals("A", CMStringFormat.getNamePointToShow("A"));
    }

    @Test
    public void moneyAndCounts() {
        // Fen are divided by 100 and shown with two decimals: 12345 gives 123.45, and 5 gives
        // 0.05.
        assertEquals("123.45", CMStringFormat.formatFenToYuan(12345));
        assertEquals("0.05", CMStringFormat.formatFenToYuan(5));
        assertEquals("12.30", CMStringFormat.formatMoney(12.3f));
        // Below 10000 a count is shown as is; from 10000 it is shown in 万 with one decimal and no
        // ".0": 12345 gives 1.2万, and 350000 gives 35万.
        assertEquals("9999", CMStringFormat.formatWan(9999));
        assertEquals("1万", CMStringFormat.formatWan(10000));
        assertEquals("1.2万", CMStringFormat.formatWan(12345));
        assertEquals("35万", CMStringFormat.formatWan(350000));
    }

    @Test
    public void datesTimesAndMonthIds() {
        Calendar time = Calendar.getInstance();
        // Calendar months count from zero, so MARCH is used rather than 3.
        time.set(2024, Calendar.MARCH, 5, 14, 7, 9);
        long millis = time.getTimeInMillis();
        assertEquals("2024-03-05", CMStringFormat.getShortTime(millis));
        assertEquals("2024-03-05 14:07:09", CMStringFormat.getLangTimeShow(millis));
        assertEquals("2024年03月05日", CMStringFormat.getDateTimeShow(millis));
        assertEquals("00:00", CMStringFormat.getVoiceSignTime(0));
        // Milliseconds become mm:ss with the seconds cut down: 12500 gives 00:12, and 65000 gives
        // 01:05.
        assertEquals("00:12", CMStringFormat.getVoiceSignTime(12500));
        assertEquals("01:05", CMStringFormat.getVoiceSignTime(65000));

        Calendar now = Calendar.getInstance();
        String current = String.format("%04d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(current, CMStringFormat.getCurrentMonth());
        // The expected month is built 13 months back, with the year wrapping: from March 2024 it
        // would be 2023-02.
        now.set(Calendar.DAY_OF_MONTH, 1);
        now.add(Calendar.MONTH, -13);
        assertEquals(String.format("%04d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1),
                CMStringFormat.getLastMonth(13));
    }

    @Test
    public void readingSpeedSliderScalesTheLyricTimes() {
        // At these points the slider percent maps to a factor of 1.5 − percent/100: 50 gives 1.0,
        // 100 gives 0.5 and 0 gives 1.5. A negative percent also gives 1.5.
        assertEquals(1.0f, CMStringFormat.persentSpeedToCurrentSpeed(50), 0.0001f);
        assertEquals(0.5f, CMStringFormat.persentSpeedToCurrentSpeed(100), 0.0001f);
        assertEquals(1.5f, CMStringFormat.persentSpeedToCurrentSpeed(0), 0.0001f);
        assertEquals(1.5f, CMStringFormat.persentSpeedToCurrentSpeed(-20), 0.0001f);
    }

    @Test
    public void searchRowsColourEveryKeyword() {
        // The angle brackets stay as plain text, and both occurrences of the keyword, at 0–2 and
        // 7–9, get a colour span.
        Spanned text = CMStringFormat.setGoToStoreTextColors("静夜思<李白>静夜", "静夜");
        assertEquals("静夜思<李白>静夜", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(2, text.getSpanEnd(spans[0]));
        // An empty keyword colours nothing.
        assertEquals(0, CMStringFormat.setGoToStoreTextColors("春晓", "").getSpans(0, 2, ForegroundColorSpan.class).length);
    }
}
