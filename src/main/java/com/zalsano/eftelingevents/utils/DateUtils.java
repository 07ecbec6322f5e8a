/*
 * Builds SimpleDateFormat instances: one parses UTC database timestamps, the others format month
 * names for the events list in a given zone and language.
 */
package com.zalsano.eftelingevents.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the database stores them (UTC, "yyyy-MM-dd HH:mm:ss") and as the events list shows them.
 */
public class DateUtils {

    public static Date parseSqlDate(String value) throws ParseException {
        if (value == null) {
            // Null becomes a ParseException at offset 0, the same checked error a bad string
            // gives.
            throw new ParseException("no date", 0);
        }
        // A new format each call keeps instances from being shared across threads; Locale.US keeps
        // parsing independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(value);
    }

    public static SimpleDateFormat getEventsMonthYearWithTimeZone(String timeZone, String language) {
        // LLLL is the stand-alone full month name, so for "nl" a March date shows as "maart"
        // followed by the year.
        return inTimeZone("LLLL yyyy", timeZone, language);
    }

    public static SimpleDateFormat getEventsMonthWithTimeZone(String timeZone, String language) {
        return inTimeZone("LLLL", timeZone, language);
    }

    private static SimpleDateFormat inTimeZone(String pattern, String timeZone, String language) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, new Locale(language));
        // A null zone keeps the device's default zone.
        if (timeZone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return format;
    }
}
