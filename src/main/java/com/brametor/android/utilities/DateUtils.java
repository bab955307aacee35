/*
 * Converts between server times, read as UTC, and local device-time strings through shared private
 * helpers. parseAny tries epoch digits and then a list of patterns in order, and parse makes one
 * strict attempt in the device locale and one in US English. local and utc then format the Date in
 * the device zone or in UTC. Every public method is one such chain, so a new input format only
 * needs adding to the matching pattern list. Unreadable input never throws; it ends as "" or null.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date conversions between the server and the screens. The server keeps times in UTC (GMT); the
 * screens show them in the device's time zone. Local times passed between screens use
 * LOCAL_PATTERN ("yyyy/MM/dd HH:mm:ss", the pattern of getCurrentDate); times sent to the server
 * use SERVER_PATTERN ("yyyy-MM-dd HH:mm:ss", UTC). Server times are read in any of the usual forms
 * (see SERVER_INPUT_PATTERNS). A time that cannot be read gives "" (or null where a Date is
 * returned).
 */
public class DateUtils {

    public static final String LOCAL_PATTERN = "yyyy/MM/dd HH:mm:ss";
    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Order matters, because SimpleDateFormat.parse accepts a leading match and ignores the rest,
     * so longer patterns come first. If "yyyy-MM-dd" came first, "2020-03-05 09:30:00" would parse
     * as midnight. With the zoned forms first, an offset written in the text wins over the UTC
     * default.
     */
    private static final String[] SERVER_INPUT_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ssZ",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mmZ",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd",
    };

    /**
     * These are read in the device time zone, and the same prefix rule keeps the fuller forms
     * ahead of shorter ones.
     */
    private static final String[] LOCAL_INPUT_PATTERNS = {
            LOCAL_PATTERN,
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd",
            "dd/MM/yyyy",
            "yyyy-MM-dd hh:mm a",
            "LLLL d, yyyy h:mm a",
    };

    /**
     * Picks the seconds out of text like "Timestamp(seconds=1583400000, nanoseconds=0)"; the
     * nanoseconds are dropped.
     */
    private static final Pattern EPOCH_SECONDS = Pattern.compile("seconds=(-?\\d+)");

    /**
     * A new formatter is made per call, since SimpleDateFormat keeps mutable state and these
     * static methods can run on any thread. It is non-lenient, so "2020-02-30" or hour 25 fail
     * instead of rolling over.
     */
    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(zone);
        sdf.setLenient(false);
        return sdf;
    }

    /**
     * Tries one pattern in one zone, first in the device locale and then in Locale.US, so month
     * and AM/PM words may be in either language. It returns null instead of throwing.
     */
    private static Date parse(String text, String pattern, TimeZone zone) {
        if (text == null) {
            return null;
        }
        try {
            return format(pattern, zone).parse(text.trim());
        } catch (ParseException | IllegalArgumentException e) {
            // English month names and AM/PM are also accepted whatever the device language is.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
                sdf.setTimeZone(zone);
                sdf.setLenient(false);
                return sdf.parse(text.trim());
            } catch (ParseException | IllegalArgumentException e1) {
                return null;
            }
        }
    }

    private static Date parseAny(String text, String[] patterns, TimeZone zone) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        // Bare numbers of 9 to 13 digits are epoch values. "1583400000" (10 digits) is taken as
        // seconds and multiplied by 1000, while "1583400000000" (13 digits) is used as
        // milliseconds.
        if (t.matches("-?\\d{9,13}")) {
            long value = Long.parseLong(t);
            // Ten digits or fewer are seconds, more are milliseconds.
            return new Date(t.length() <= 10 ? value * 1000L : value);
        }
        // An ISO time ending in Z, e.g. "2020-03-05T09:30:00Z", becomes
        // "2020-03-05T09:30:00+00:00" for the XXX patterns.
        if (t.endsWith("Z") && t.contains("T")) {
            t = t.substring(0, t.length() - 1) + "+00:00";
        }
        for (String pattern : patterns) {
            Date d = parse(t, pattern, zone);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * A server time (UTC).
     */
    private static Date parseServer(String text) {
        return parseAny(text, SERVER_INPUT_PATTERNS, TimeZone.getTimeZone("UTC"));
    }

    /**
     * A local time, normally in LOCAL_PATTERN.
     */
    private static Date parseLocal(String text) {
        return parseAny(text, LOCAL_INPUT_PATTERNS, TimeZone.getDefault());
    }

    private static String local(Date date, String pattern) {
        // A null Date, meaning a failed parse upstream, gives "", which is how every string
        // conversion reports unreadable input.
        return date == null ? "" : format(pattern, TimeZone.getDefault()).format(date);
    }

    private static String utc(Date date, String pattern) {
        return date == null ? "" : format(pattern, TimeZone.getTimeZone("UTC")).format(date);
    }

    // --- now ---

    /**
     * The current local time in LOCAL_PATTERN.
     */
    public static String getCurrentDate() {
        return local(new Date(), LOCAL_PATTERN);
    }

    public static String getCurrentDateCustome(String pattern) {
        return local(new Date(), pattern);
    }

    /**
     * The current local time of day, e.g. "9:30 AM".
     */
    public static String getUserTime() {
        return local(new Date(), "h:mm a");
    }

    // --- server time to local display ---

    public static String convertToNormalTimezone(String serverDate, String pattern) {
        return local(parseServer(serverDate), pattern);
    }

    public static String convertToNormalTimezone2(String serverDate, String pattern) {
        return local(parseServer(serverDate), pattern);
    }

    public static String convertToNormalTimezone4(String serverDate, String pattern) {
        return local(parseServer(serverDate), pattern);
    }

    public static String convertToNormalTimezone3(Date date, String pattern) {
        return local(date, pattern);
    }

    /**
     * Reads the text with inPattern (which carries its own offset, e.g. "yyyy-MM-dd HH:mmZ") and
     * writes it in local time with outPattern.
     */
    public static String convertToNormalTimezone5(String text, String inPattern, String outPattern) {
        // When inPattern has no offset, the text is read as UTC.
        return local(parse(text, inPattern, TimeZone.getTimeZone("UTC")), outPattern);
    }

    /**
     * A server expiry time shown as a local date, e.g. "05 Mar 2020".
     */
    public static String convertToGMT5(String serverDate) {
        // LLL is the stand-alone short month name in the device locale.
        return local(parseServer(serverDate), "dd LLL yyyy");
    }

    public static String convertDateToPattern(Date date, String pattern) {
        return local(date, pattern);
    }

    /**
     * A server time as a Date, null when it cannot be read.
     */
    public static Date convertStringToDate(String serverDate) {
        return parseServer(serverDate);
    }

    // --- local time to server time ---

    /**
     * A local time (LOCAL_PATTERN) as a server time (SERVER_PATTERN, UTC).
     */
    public static String convertToGMT(String localDate) {
        return utc(parseLocal(localDate), SERVER_PATTERN);
    }

    public static String convertToGMT2(String localDate) {
        return utc(parseLocal(localDate), SERVER_PATTERN);
    }

    /**
     * A local time written with the given pattern as a server time (SERVER_PATTERN, UTC).
     */
    public static String convertToGMT4(String localDate, String pattern) {
        Date d = parse(localDate, pattern, TimeZone.getDefault());
        // Tries the caller's pattern in the device zone first, then the usual local forms.
        return utc(d != null ? d : parseLocal(localDate), SERVER_PATTERN);
    }

    /**
     * A local time read with inPattern, written in UTC with outPattern.
     */
    public static String convertToTimeZoneZero1(String localDate, String inPattern, String outPattern) {
        return utc(parse(localDate, inPattern, TimeZone.getDefault()), outPattern);
    }

    /**
     * A server time written again in UTC with the given pattern.
     */
    public static String convertToTimeZoneZero2(String serverDate, String pattern) {
        return utc(parseServer(serverDate), pattern);
    }

    public static String convertToTimeZoneZero3(Date date, String pattern) {
        return utc(date, pattern);
    }

    public static boolean isThisDateValid(String text, String pattern) {
        // Checks strictly in UTC, where daylight saving skips no clock time. Text after a matching
        // start is still accepted.
        return parse(text, pattern, TimeZone.getTimeZone("UTC")) != null;
    }

    // --- comparisons of local times ---

    /**
     * True when the local time (LOCAL_PATTERN) is still to come.
     */
    public static boolean checkTime(String localDate) {
        Date d = parseLocal(localDate);
        // Unreadable text counts as not in the future.
        return d != null && d.after(new Date());
    }

    /**
     * How far apart two local times are, in the largest whole unit, e.g. "3 days" or "1 hour",
     * in the device language. Callers add "in" or "ago" themselves.
     */
    public static String getDifferenceSimple(Context context, String localDate1, String localDate2) {
        return difference(parseLocal(localDate1), parseLocal(localDate2));
    }

    public static String getDifferenceYears(String localDate1, String localDate2) {
        return difference(parseLocal(localDate1), parseLocal(localDate2));
    }

    /**
     * Whole days from the first local time to the second, "0" when the second is not later.
     */
    public static String getDifferenceDays2(String localDate1, String localDate2) {
        Date d1 = parseLocal(localDate1);
        Date d2 = parseLocal(localDate2);
        if (d1 == null || d2 == null || !d2.after(d1)) {
            return "0";
        }
        // Counts 24-hour blocks of elapsed time, truncated: 47 hours gives "1", and 23:00 to 01:00
        // the next day gives "0".
        return String.valueOf((d2.getTime() - d1.getTime()) / (24L * 60 * 60 * 1000));
    }

    /**
     * Less than a day before now: the relative time ("5 minutes ago"); otherwise the local time
     * written with the pattern.
     */
    public static String convertToTImeIncludeDifferent(Context context, String localDate, String localNow, String pattern) {
        Date d = parseLocal(localDate);
        Date now = parseLocal(localNow);
        if (d == null) {
            return "";
        }
        if (now == null) {
            now = new Date();
        }
        long diff = now.getTime() - d.getTime();
        // Only past times under 24 hours get relative wording, at minute resolution. Future times
        // and older ones are written with the pattern.
        if (diff >= 0 && diff < android.text.format.DateUtils.DAY_IN_MILLIS) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(d.getTime(), now.getTime(),
                    android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
        }
        return local(d, pattern);
    }

    /**
     * True when two server times fall on different local days.
     */
    public static boolean getDayDifferent(String serverDate1, String serverDate2) {
        Date d1 = parseServer(serverDate1);
        Date d2 = parseServer(serverDate2);
        if (d1 == null || d2 == null) {
            // Two unreadable times count as the same day (false); exactly one unreadable counts as
            // different.
            return d1 != d2;
        }
        // Calendar.getInstance uses the device zone, so days are compared locally. 23:30 and 00:30
        // UTC on consecutive days both fall on one day at UTC+8 (07:30 and 08:30) and give false.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        return c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)
                || c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A local time (LOCAL_PATTERN) as the chat day separator, e.g. "Mar 05, 2020".
     */
    public static String dateTimeConvert(String localDate) {
        return local(parseLocal(localDate), "MMM dd, yyyy");
    }

    /**
     * A walk start time as stored in Firestore (a Timestamp, a Date or a server time string), as
     * a local date and time, e.g. "05 Mar 2020 @ 9:30 AM".
     */
    public static String dateTimeConvert2(String storedTime) {
        if (storedTime == null) {
            return "";
        }
        Date d = null;
        // Three readings are tried in turn: a Firestore Timestamp's text, then the Date.toString()
        // form such as "Thu Mar 05 09:30:00 GMT 2020", then any server form.
        Matcher m = EPOCH_SECONDS.matcher(storedTime);
        if (m.find()) {
            d = new Date(Long.parseLong(m.group(1)) * 1000L);
        }
        if (d == null) {
            d = parse(storedTime, "EEE MMM dd HH:mm:ss zzz yyyy", TimeZone.getDefault());
        }
        if (d == null) {
            d = parseServer(storedTime);
        }
        return local(d, "dd MMM yyyy @ h:mm a");
    }

    private static String difference(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return "";
        }
        // Direction is ignored because the difference is absolute. The first unit that fits is
        // used with truncation, counting months as 30 days and years as 365: 45 days gives "1
        // month", 13 days "1 week" and 90 minutes "1 hour".
        long seconds = Math.abs(d2.getTime() - d1.getTime()) / 1000L;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        if (days >= 365) {
            return measure(days / 365, MeasureUnit.YEAR);
        } else if (days >= 30) {
            return measure(days / 30, MeasureUnit.MONTH);
        } else if (days >= 7) {
            return measure(days / 7, MeasureUnit.WEEK);
        } else if (days >= 1) {
            return measure(days, MeasureUnit.DAY);
        } else if (hours >= 1) {
            return measure(hours, MeasureUnit.HOUR);
        } else if (minutes >= 1) {
            return measure(minutes, MeasureUnit.MINUTE);
        }
        return measure(seconds, MeasureUnit.SECOND);
    }

    /**
     * Uses ICU MeasureFormat in the device locale with full unit names, so the number and the unit
     * wording follow the device language, e.g. "3 days" in English.
     */
    private static String measure(long amount, MeasureUnit unit) {
        return MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE)
                .format(new Measure(amount, unit));
    }
}
