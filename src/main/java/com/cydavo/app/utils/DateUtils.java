package com.cydavo.app.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parsing and display of the times the API sends: ISO times in UTC ending in "Z"
 * ("2015-06-12T02:30:00.000Z"), local times ("2015-06-12 10:30:00", "2015-06-12"), compact
 * dates ("20150612") and epoch seconds or milliseconds.
 */
public class DateUtils {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_FORMAT = "HH:mm";
    public static final String FORMAT_THIS_YEAR = "MM-dd HH:mm";
    public static final String FORMAT_WITH_YEAR = "yyyy-MM-dd HH:mm";
    /**
     * The same pattern as FORMAT_WITH_YEAR; formatDateTime uses it.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Each pattern has to cover the whole text, and the first full match wins.
     */
    private static final String[] UTC_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'" };
    /**
     * Read in the device's default zone. parseDate catches ten- and thirteen-digit numbers as
     * epochs before these patterns, while eight- and fourteen-digit texts reach them.
     */
    private static final String[] LOCAL_PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd",
            "yyyyMMddHHmmss", "yyyyMMdd" };

    // ---------------------------------------------------------------- parsing

    private static Date parseWith(String time, String[] patterns, TimeZone zone)
            throws ParseException {
        if (time == null) {
            throw new ParseException("null time", 0);
        }
        String text = time.trim();
        for (String pattern : patterns) {
            // A new format on each call, because SimpleDateFormat is not thread-safe. Locale.CHINA
            // keeps parsing independent of the device locale.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.setLenient(false);
            if (zone != null) {
                format.setTimeZone(zone);
            }
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(text, pos);
            // The whole text must match, so "2015-06-12 10:30" is not read as a bare date.
            if (date != null && pos.getIndex() == text.length()) {
                return date;
            }
        }
        throw new ParseException("Unparseable time: " + time, 0);
    }

    /** Epoch values: ten digits are seconds, thirteen milliseconds; null for anything else. */
    private static Date parseEpoch(String text) {
        if (text.matches("\\d{10}")) {
            // For example, "1434076200" becomes 1434076200000 ms.
            return new Date(Long.parseLong(text) * 1000L);
        }
        if (text.matches("\\d{13}")) {
            return new Date(Long.parseLong(text));
        }
        return null;
    }

    public static Date parseUtcTime(String time) throws ParseException {
        return parseWith(time, UTC_PATTERNS, TimeZone.getTimeZone("UTC"));
    }

    public static Date parseLocalTime(String time) throws ParseException {
        return parseWith(time, LOCAL_PATTERNS, null);
    }

    /** Any of the forms the API sends; a trailing "Z" marks UTC. */
    public static Date parseDate(String time) throws ParseException {
        if (time == null) {
            throw new ParseException("null time", 0);
        }
        String text = time.trim();
        // Epochs are tried first. A number of any other length, such as twelve digits, falls
        // through to the patterns.
        Date epoch = parseEpoch(text);
        if (epoch != null) {
            return epoch;
        }
        // Only a trailing Z selects UTC. An offset such as "+08:00" matches no pattern and throws.
        if (text.endsWith("Z")) {
            return parseUtcTime(text);
        }
        return parseLocalTime(text);
    }

    public static Date parse(String time) throws ParseException {
        return parseDate(time);
    }

    /** Reads a time that carries no zone of its own in the given zone. */
    public static Date parse(String time, TimeZone zone) throws ParseException {
        // A Z time is read as UTC, whatever zone is given.
        if (time != null && time.trim().endsWith("Z")) {
            return parseUtcTime(time);
        }
        return parseWith(time, LOCAL_PATTERNS, zone);
    }

    /** Null when the text is no date. */
    public static Calendar parseCalendar(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parseDate(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- formatting

    public static String format(Date date, String pattern) {
        // Formats in the device's default zone, so a UTC time is shown as local time.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The time in the pattern; text that is no time is returned as it is. */
    public static String formatDate(String time, String pattern) {
        try {
            return format(parseDate(time), pattern);
        } catch (ParseException e) {
            // Unreadable text comes back unchanged, and null comes back as null.
            return time;
        }
    }

    public static String formatTime(String time, String pattern) {
        return formatDate(time, pattern);
    }

    public static String formatDate(Calendar calendar) {
        return format(calendar.getTime(), DATE_FORMAT);
    }

    public static String formatDate(Date date) {
        // Unlike formatDate(Calendar), this overload includes the time with seconds.
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The day of a time as "yyyy-MM-dd", taken from the text itself so that the original string
     * contains the result, e.g. "2015-06-12 10:30" gives "2015-06-12"; "20150612" gives
     * "2015-06-12". Other text is returned unchanged, null as "".
     */
    public static String formatDate(String time) {
        if (time == null) {
            return "";
        }
        // Only the shape is checked, so an 8-digit prefix is split even when more digits follow:
        // "20150612103000" gives "2015-06-12".
        if (time.matches("^\\d{4}-\\d{2}-\\d{2}.*")) {
            return time.substring(0, 10);
        }
        if (time.matches("^\\d{8}.*")) {
            return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
        }
        return time;
    }

    public static String getDatePart(String time) {
        return formatDate(time);
    }

    public static String formatDay(String time) {
        return formatDate(time);
    }

    /** Month and day, e.g. "06-12" for "20150612" or "2015-06-12". */
    public static String formatShortDate(String time) {
        String date = formatDate(time);
        // Any text that formatDate leaves unchanged is returned whole.
        if (date.matches("^\\d{4}-\\d{2}-\\d{2}$")) {
            return date.substring(5);
        }
        return date;
    }

    public static String formatDateTime(String time) {
        return formatDate(time, DATE_TIME_FORMAT);
    }

    /**
     * A list time: "刚刚" under a minute, "N分钟前" under an hour, "HH:mm" earlier today,
     * "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". Text that is no time is returned as it
     * is, null as "".
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = parseDate(time);
        } catch (ParseException e) {
            return time;
        }
        return formatTime(date, System.currentTimeMillis());
    }

    static String formatTime(Date date, long now) {
        long diff = now - date.getTime();
        // A future time has a negative diff, skips the relative forms and takes a calendar form.
        // Minutes round down: a diff of 125000 ms gives "2分钟前".
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // Days are compared with DAY_OF_YEAR within the same year, in the default zone.
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            if (then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return format(date, TIME_FORMAT);
            }
            return format(date, FORMAT_THIS_YEAR);
        }
        return format(date, FORMAT_WITH_YEAR);
    }

    public static String formatUtcTime(String time) {
        try {
            // Only UTC forms are read here. Local or epoch text comes back unchanged.
            return formatTime(parseUtcTime(time), System.currentTimeMillis());
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatPubTime(String time) {
        return formatTime(time);
    }

    /** A quote's tick time, e.g. "06-12 10:30:12". */
    public static String formatTickTime(String time) {
        return formatDate(time, "MM-dd HH:mm:ss");
    }

    public static String formatNow() {
        return format(new Date(), FORMAT_THIS_YEAR);
    }

    public static String getCurrentTime() {
        return formatNow();
    }

    /** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String formatCountDown(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours are not capped: 90000 gives "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600,
                seconds % 3600 / 60, seconds % 60);
    }

    /** Seconds as "mm:ss", e.g. 125 gives "02:05". */
    public static String formatCountdown(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not capped: 3725 gives "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---------------------------------------------------------------- days

    /** Calendar days from start to end, e.g. 23:00 to 01:00 the next morning is one day. */
    public static int daysBetween(Date start, Date end) {
        Calendar from = Calendar.getInstance();
        from.setTime(start);
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        // Both times are cut to midnight first, so only the dates count. An end before the start
        // gives a negative count.
        clearTime(from);
        clearTime(to);
        long diff = to.getTimeInMillis() - from.getTimeInMillis();
        // Rounding absorbs the hour a daylight saving change adds or removes.
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    /** 0 when either time cannot be read. */
    public static int daysBetween(String start, String end) {
        try {
            return daysBetween(parseDate(start), parseDate(end));
        } catch (ParseException e) {
            return 0;
        }
    }

    public static int daysSince(String start) {
        try {
            return daysBetween(parseDate(start), new Date());
        } catch (ParseException e) {
            return 0;
        }
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The day of a time, read with the pattern, as a number yyyyMMdd, e.g. 20150612; the
     * index game numbers its daily rounds this way. 0 when the time cannot be read.
     */
    public static int getDayNumber(String pattern, String time) {
        if (time == null) {
            return 0;
        }
        try {
            // Unlike parseWith, this format stays lenient and accepts a matching prefix. For
            // example, pattern "yyyy-MM-dd" with "2015-06-12 10:30" gives 20150612.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            Date date = format.parse(time.trim());
            return Integer.parseInt(format(date, "yyyyMMdd"));
        } catch (ParseException e) {
            return 0;
        }
    }
}
