/*
 * Pins three StringUtil behaviours: truncation by display width, half-up rounding to cents, and
 * trimming of trailing zeros.
 */
package com.dradera.mobile.core.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void truncationKeepsEveryCharacterThatFitsTheWidth() {
        // the width counts Chinese characters, two Latin letters taking the place of one
        assertEquals("欧阳娜娜", StringUtil.truncateByWidth("欧阳娜娜", 4));
        // A fifth Chinese character does not fit a width of 4 and is dropped, while a width of 1
        // holds two Latin letters, so "abc" becomes "ab".
        assertEquals("欧阳娜娜", StringUtil.truncateByWidth("欧阳娜娜子", 4));
        assertEquals("张", StringUtil.truncateByWidth("张三丰", 1));
        assertEquals("ab", StringUtil.truncateByWidth("abc", 1));
    }

    @Test
    public void amountsRoundHalfUpToCentsAsWritten() {
        // As a double, 1.005 is stored slightly below 1.005, so rounding the binary value would
        // give 1.0; the expected 1.01 needs rounding of the decimal as written.
        assertEquals(1.01, StringUtil.roundTwoDecimals(1.005), 0);
    }

    @Test
    public void trimmingTrailingZerosKeepsTheValueOfLargeAmounts() {
        // 1e10 must come out as all its digits and not in exponent notation.
        assertEquals("10000000000", StringUtil.formatTrimmedDouble(1e10));
        assertEquals("2.5", StringUtil.formatTrimmedDouble(2.50));
    }
}
