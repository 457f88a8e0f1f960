/*
 * Pins how DateUtils parses and formats times. It covers which text forms parse and in which zone,
 * and how each method handles text that is not a time. It also covers day parts, list times that
 * coarsen with age, calendar day counts and countdowns. Local expectations come from the local
 * helper in the default time zone. Only the Z-suffixed ISO and epoch forms are compared as
 * absolute milliseconds.
 */
package com.cydavo.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateUtilsTest {

    /**
     * The month argument is 1-based and Calendar's is 0-based, hence month - 1. clear() zeroes
     * milliseconds and every other field, so the Dates compare exactly.
     */
    private static Date local(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTime();
    }

    @Test
    public void parsesEveryTimeFormTheApiSends() throws ParseException {
        // ISO times ending in Z are UTC, with or without milliseconds.
        assertEquals(1434076200000L, DateUtils.parseDate("2015-06-12T02:30:00.000Z").getTime());
        assertEquals(1434076200000L, DateUtils.parseDate("2015-06-12T02:30:00Z").getTime());
        // Plain times are local; a time with minutes is not cut down to its day.
        assertEquals(local(2015, 6, 12, 10, 30), DateUtils.parseDate("2015-06-12 10:30:00"));
        assertEquals(local(2015, 6, 12, 10, 30), DateUtils.parse("2015-06-12 10:30"));
        // The eight-digit compact form parses to local midnight of that day.
        assertEquals(local(2015, 6, 12, 0, 0), DateUtils.parseDate("20150612"));
        // Epoch values: ten digits are seconds, thirteen milliseconds.
        assertEquals(1434076200000L, DateUtils.parseDate("1434076200").getTime());
        assertEquals(1434076200123L, DateUtils.parseDate("1434076200123").getTime());
        // parseCalendar returns a Calendar for date-only text, at local midnight.
        assertEquals(local(1990, 3, 5, 0, 0), DateUtils.parseCalendar("1990-03-05").getTime());
    }

    @Test
    public void rejectsTextThatIsNoTime() {
        try {
            // A month of 13 must raise ParseException rather than roll over into the next year.
            DateUtils.parseDate("2015-13-40");
            fail("a month 13 must not be accepted");
        } catch (ParseException expected) {
        }
        try {
            // Plain space-separated text is rejected here even though parseDate accepts it.
            DateUtils.parseUtcTime("2015-06-12 10:30:00");
            fail("a UTC time needs the ISO form");
        } catch (ParseException expected) {
        }
        // Bad text is handled differently per method. parseCalendar returns null, daysBetween
        // returns 0 and formatDateTime hands the text back unchanged.
        assertEquals(null, DateUtils.parseCalendar("abc"));
        assertEquals(0, DateUtils.daysBetween("abc", "2015-06-12"));
        assertEquals("abc", DateUtils.formatDateTime("abc"));
    }

    @Test
    public void dayPartIsTakenFromTheTextSoTheTextContainsIt() {
        // List screens group rows under this day and test membership with contains().
        String time = "2015-06-12 10:30:00";
        assertEquals("2015-06-12", DateUtils.formatDate(time));
        assertTrue(time.contains(DateUtils.getDatePart(time)));
        assertEquals("2015-06-12", DateUtils.formatDay("2015-06-12T02:30:00.000Z"));
        assertEquals("2015-06-12", DateUtils.formatDate("20150612"));
        assertEquals("06-12", DateUtils.formatShortDate("20150612"));
        assertEquals("06-12", DateUtils.formatShortDate("2015-06-12"));
        // A null string gives an empty string, not an exception.
        assertEquals("", DateUtils.formatDate((String) null));
    }

    @Test
    public void listTimesGetCoarserWithAge() {
        // With now at 15:00 the forms step through "刚刚" under a minute, then minutes ago, then
        // HH:mm the same day. Earlier days this year show MM-dd HH:mm, and earlier years the full
        // date. 09:05 is almost six hours back, so the minutes form has ended by then.
        long now = local(2015, 6, 12, 15, 0).getTime();
        assertEquals("刚刚", DateUtils.formatTime(new Date(now - 30 * 1000L), now));
        assertEquals("5分钟前", DateUtils.formatTime(new Date(now - 5 * 60 * 1000L), now));
        assertEquals("09:05", DateUtils.formatTime(local(2015, 6, 12, 9, 5), now));
        assertEquals("06-11 23:59", DateUtils.formatTime(local(2015, 6, 11, 23, 59), now));
        assertEquals("2014-12-31 08:00", DateUtils.formatTime(local(2014, 12, 31, 8, 0), now));
    }

    @Test
    public void formatsWithTheGivenPattern() {
        assertEquals("2015-06-12", DateUtils.formatDate("2015-06-12 10:30:00", DateUtils.DATE_FORMAT));
        assertEquals("10:30", DateUtils.formatDate("2015-06-12 10:30:00", DateUtils.TIME_FORMAT));
        assertEquals("06-12 10:30", DateUtils.format(local(2015, 6, 12, 10, 30),
                DateUtils.FORMAT_THIS_YEAR));
        assertEquals("2015-06-12 10:30", DateUtils.formatDateTime("2015-06-12 10:30:45"));
        assertEquals("06-12 10:30:45", DateUtils.formatTickTime("2015-06-12 10:30:45"));
        assertEquals("1990-03-05", DateUtils.formatDate(DateUtils.parseCalendar("1990-03-05")));
    }

    @Test
    public void countsCalendarDaysNotHours() {
        // 23:00 to 01:00 is two hours but crosses midnight, giving 1. 00:05 to 23:55 is nearly a
        // day on one date, giving 0.
        assertEquals(1, DateUtils.daysBetween(local(2015, 6, 11, 23, 0), local(2015, 6, 12, 1, 0)));
        assertEquals(0, DateUtils.daysBetween(local(2015, 6, 12, 0, 5), local(2015, 6, 12, 23, 55)));
        // May has 31 days, so May 12 to June 12 is 31 even though the end time is an hour earlier.
        assertEquals(31, DateUtils.daysBetween("2015-05-12 10:00:00", "2015-06-12 09:00:00"));
        // The date is read as a yyyyMMdd number.
        assertEquals(20150612, DateUtils.getDayNumber(DateUtils.DATE_FORMAT, "2015-06-12 15:00:00"));
    }

    @Test
    public void countdownsShowTheRemainingSeconds() {
        // 3725 s is 1 h 2 min 5 s. formatCountDown shows hours; formatCountdown shows only minutes
        // and seconds, and clamps negatives to 00:00.
        assertEquals("01:02:05", DateUtils.formatCountDown(3725));
        assertEquals("02:05", DateUtils.formatCountdown(125));
        assertEquals("00:00", DateUtils.formatCountdown(-3));
    }
}
