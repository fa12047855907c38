/*
 * Formats the current time and parses text with one fixed date-time pattern.
 */
package com.project.app.tools.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTimeString() {
        // A new formatter is built on every call because SimpleDateFormat holds mutable state and
        // must not be shared between threads.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /** Returns null when the text is not in the yyyy-MM-dd HH:mm:ss form. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
