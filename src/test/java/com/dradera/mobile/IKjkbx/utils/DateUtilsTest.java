/*
 * Sets the rules of DateUtils. getAge counts completed years up to today, and isAdult is true from
 * the 18th birthday on. daysBetween counts calendar days across several server date formats. Text
 * that cannot be read as a date gives -1 from getAge and daysBetween, and false from isAdult.
 */
package com.dradera.mobile.IKjkbx.utils;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilsTest {

    @Test
    public void ageCountsWholeYearsAndAdultMeansEighteenReached() {
        // Dates are built from today, so the test holds on any run day. A birthday of today minus
        // 18 years plus one day falls tomorrow, which makes the age 17 and isAdult false.
        LocalDate today = LocalDate.now();
        String eighteenToday = today.minusYears(18).toString();
        String eighteenTomorrow = today.minusYears(18).plusDays(1).toString();
        assertEquals(18, DateUtils.getAge(eighteenToday));
        assertEquals(17, DateUtils.getAge(eighteenTomorrow));
        // A trailing time of day is accepted, and the extra day back still gives 40 completed
        // years.
        assertEquals(40, DateUtils.getAge(today.minusYears(40).minusDays(1) + " 08:30:00"));
        assertTrue(DateUtils.isAdult(eighteenToday));
        assertFalse(DateUtils.isAdult(eighteenTomorrow));
        assertEquals(-1, DateUtils.getAge("不详"));
        assertFalse(DateUtils.isAdult(""));
    }

    @Test
    public void daysBetweenCountsCalendarDaysInAnyServerFormat() {
        // 2016 is a leap year, so Feb 28 to Mar 1 spans two days; in 2017 it spans one. Going
        // backwards gives a negative count.
        assertEquals(2, DateUtils.daysBetween("2016-02-28", "2016-03-01"));
        assertEquals(1, DateUtils.daysBetween("2017-02-28", "2017-03-01"));
        assertEquals(-365, DateUtils.daysBetween("2018-01-01", "2017-01-01"));
        // The time of day is ignored: 23:59:59 on May 3 to the slash-form date May 4 counts as one
        // day.
        assertEquals(1, DateUtils.daysBetween("2017-05-03 23:59:59", "2017/05/04"));
        // Calendar months are zero-based; getTimeInMillis supplies the millisecond value wrapped
        // in the /Date(...)/ form, which is compared against an ISO date with a T separator.
        long may3 = DateUtils.getTimeInMillis(2017, Calendar.MAY, 3);
        assertEquals(7, DateUtils.daysBetween("/Date(" + may3 + ")/", "2017-05-10T00:00:00"));
        assertEquals(-1, DateUtils.daysBetween("2017-05-03", "明天"));
    }
}
