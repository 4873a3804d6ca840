/*
 * Formats and parses dates with three fixed patterns or one given by the caller. Each fixed
 * pattern has a single shared SimpleDateFormat, and every format and parse goes through a private
 * helper that locks on the formatter. Long arguments are epoch milliseconds that are turned into a
 * Date first. A parse failure becomes a UtilsException that carries the input text and the
 * formatter.
 */
package com.zalvavel.instrumentedtest.common.utils;

import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DateTimeManipulationUtils {
    
    private static final Logger logger = LoggerFactory.getLogger(DateTimeManipulationUtils.class);

    /**
     * XXX writes the ISO zone offset, such as +02:00, or Z at zero offset.
     */
    public static final String FULL_ZONE_DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSSXXX";
    public static final String FULL_DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
    /**
     * Uses only dashes and an underscore, so the text can go in a file name; it has no
     * milliseconds, so two times within the same second format the same.
     */
    public static final String FILE_DATE_TIME_FORMAT = "dd-MM-yyyy_HH-mm-ss";
    /**
     * Each shared formatter keeps the JVM default time zone and locale that were set when the
     * class loaded.
     */
    private static final DateFormat fullZoneDateTimeFormat = new SimpleDateFormat(FULL_ZONE_DATE_TIME_FORMAT);
    private static final DateFormat fullDateTimeFormat = new SimpleDateFormat(FULL_DATE_TIME_FORMAT);
    private static final DateFormat fileDateTimeFormat = new SimpleDateFormat(FILE_DATE_TIME_FORMAT);

    private DateTimeManipulationUtils() {
    }

    public static String formatFullZoneDateTime(long date) {
        return formatFullZoneDateTime(new Date(date));
    }

    public static String formatFullZoneDateTime(Date date) {
        return format(fullZoneDateTimeFormat, date);
    }

    public static String formatFullDateTime(long date) {
        return formatFullDateTime(new Date(date));
    }

    public static String formatFullDateTime(Date date) {
        return format(fullDateTimeFormat, date);
    }

    public static String formatFileDateTime(long date) {
        return formatFileDateTime(new Date(date));
    }

    public static String formatFileDateTime(Date date) {
        return format(fileDateTimeFormat, date);
    }

    public static String format(String dateFormatPattern, long date) {
        return format(dateFormatPattern, new Date(date));
    }

    public static String format(String dateFormatPattern, Date date) {
        // A new formatter on every call, so nothing is shared; an invalid pattern makes the
        // SimpleDateFormat constructor throw IllegalArgumentException.
        DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
        return format(dateFormat, date);
    }

    private static String format(DateFormat dateFormat, Date date) {
        // The fixed formats are shared between threads, and a DateFormat is not thread-safe.
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    public static Date parseFullZoneDateTime(String date) throws UtilsException {
        return parse(fullZoneDateTimeFormat, date);
    }

    public static Date parseFullDateTime(String date) throws UtilsException {
        return parse(fullDateTimeFormat, date);
    }

    public static Date parseFileDateTime(String date) throws UtilsException {
        return parse(fileDateTimeFormat, date);
    }

    public static Date parse(String dateFormatPattern, String date) throws UtilsException {
        DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
        return parse(dateFormat, date);
    }

    /**
     * DateFormat.parse(String) may stop before the end of the text, and SimpleDateFormat is
     * lenient by default, so a day of 32 rolls into the next month instead of failing.
     */
    private static Date parse(DateFormat dateFormat, String date) throws UtilsException {
        try {
            synchronized (dateFormat) {
                return dateFormat.parse(date);
            }
        } catch (ParseException ex) {
            throw new UtilsException("Error parsing date " + date + " with date format " + dateFormat, ex);
        }
    }
}
