/*
 * Checks IdCardValidator and IdCardParser. Valid inputs are 18-character numbers whose last
 * character may be X in either case, 15-digit numbers, and numbers padded with spaces. Parsing
 * must yield the birth date and the sex. Wrong check characters, wrong lengths, a letter in the
 * number and bad dates are refused. Parsing a number of the wrong length returns null.
 */
package com.dradera.mobile.IKjkbx.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IdCardTest {

    /**
     * Dereferences the parse result directly, so a number that fails to parse ends the test with
     * an exception rather than a failed assertion.
     */
    private static void assertBorn(String id, int year, int month, int day, String sex) {
        IdCardInfo info = IdCardParser.parse(id);
        assertEquals(year, info.getYear());
        assertEquals(month, info.getMonth());
        assertEquals(day, info.getDay());
        assertEquals(sex, info.getSex());
    }

    @Test
    public void validNumbersParseToBirthDateAndSex() {
        for (String id : new String[]{"11010519491231002X", "11010519491231002x", " 440308199003071235 ",
                "110105200002290013", "440308900307123"}) {
            assertTrue(id, IdCardValidator.isValid(id));
        }
        assertBorn("11010519491231002X", 1949, 12, 31, "女");
        assertBorn("440308199003071235", 1990, 3, 7, "男");
        // The 15-digit number must give the same date and sex as its 18-digit form, with "90" read
        // as 1990.
        assertBorn("440308900307123", 1990, 3, 7, "男");
    }

    @Test
    public void wrongCheckDigitLengthOrDateIsRefused() {
        // Empty and null inputs are included and must return false without throwing.
        for (String id : new String[]{"440308199003071236", "110105194912310020", "44030819900307123",
                "4403081990030712350", "4403081990030712", "44030819900307123A", "110105190002290017",
                "440308199013071239", "440308209901011230", "", null}) {
            assertFalse(String.valueOf(id), IdCardValidator.isValid(id));
        }
        assertNull(IdCardParser.parse("44030819900307123"));
        assertNull(IdCardParser.parse("4403081990030712350"));
    }
}
