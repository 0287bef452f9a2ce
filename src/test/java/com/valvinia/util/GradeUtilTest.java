/*
 * Checks GradeUtil's bit test on quality flags, and how a score is worded by band, with or without
 * the score itself in front.
 */
package com.valvinia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Grading a work: the quality flags and the wording of a score. */
@RunWith(RobolectricTestRunner.class)
public class GradeUtilTest {

    @Test
    public void qualityFlagsAreBits() {
        // Flags are combined with OR, here into 144; a flag counts as set when its bit is in the
        // value, and a mask of 0 reads as not set.
        int flags = 128 | 16;
        assertTrue(GradeUtil.hasGradeFlag(flags, 128));
        assertTrue(GradeUtil.hasGradeFlag(flags, 16));
        assertFalse(GradeUtil.hasGradeFlag(flags, 32));
        assertFalse(GradeUtil.hasGradeFlag(flags, 64));
        assertFalse(GradeUtil.hasGradeFlag(flags, 0));
    }

    @Test
    public void scoreWordingByBand() {
        // Band edges: 90 reaches 优秀, 89.9 and 75 give 良好, and 59.5 falls to 较差 without being
        // rounded up to 60.
        assertEquals("优秀", GradeUtil.getProductShowTextByGradeValue(90, "一般", false));
        assertEquals("良好", GradeUtil.getProductShowTextByGradeValue(89.9, "一般", false));
        assertEquals("良好", GradeUtil.getProductShowTextByGradeValue(75, "一般", false));
        assertEquals("一般", GradeUtil.getProductShowTextByGradeValue(60, "一般", false));
        assertEquals("较差", GradeUtil.getProductShowTextByGradeValue(59.5, "一般", false));
        // With the last argument true, the score leads at one decimal, followed by the band word.
        assertEquals("86.5分 良好", GradeUtil.getProductShowTextByGradeValue(86.54, "打分", true));
    }

    @Test
    public void anUngradedWorkShowsTheCallersText() {
        // A score of 0 counts as ungraded and shows the text passed in.
        assertEquals("打分", GradeUtil.getProductShowTextByGradeValue(0, "打分", true));
        assertEquals("一般", GradeUtil.getProductShowTextByGradeValue(0, "一般", false));
    }

    @Test
    public void scoresShowOneDecimalAtMost() {
        // A whole number drops its decimal; otherwise one place is kept, so 86.54 gives 86.5.
        assertEquals("90", GradeUtil.getShowDouble(90.0));
        assertEquals("86.5", GradeUtil.getShowDouble(86.54));
        assertEquals("0", GradeUtil.getShowDouble(0));
    }
}
