/*
 * Converts between the app's date forms: dd-MM-yyyy text, epoch seconds held as String or Long,
 * hours or minutes of the day, and 12-hour labels. Every formatter is built per call with
 * Locale.US in the default time zone, so output ignores the device language and no
 * SimpleDateFormat is shared between threads. Hour labels pass minutes to minutesToHours, then
 * formatHour, then formatHourString. dateToEpoch and formatEpochSeconds undo each other at day
 * precision.
 */
package org.velvirix.app.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.velvirix.app.R;

public class DateTimeUtils {

    /**
     * Formatting to dd-MM-yyyy and parsing back drops the time, giving the epoch seconds of local
     * midnight today.
     */
    public static String getTodayString() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return dateToEpoch(format.format(now));
    }

    public static String formatHour(int hour) throws ParseException {
        // Turns the int into text so that formatHourString can parse it with the pattern "H".
        return formatHourString("" + hour);
    }

    private static String getDayName(Context context, int num) {
        String [] days = context.getResources().getStringArray(R.array.days);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the array needs entries up to index
        // 7.
        return days[num];
    }

    public static String getDayNameFromDate(Context context, String date) throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Date parsedDate = inputFormat.parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(parsedDate);
        return getDayName(context, cal.get(Calendar.DAY_OF_WEEK));
    }

    public static String formatEpochSeconds(Long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // A null argument throws when it is unboxed for the multiplication.
        return format.format(new Date(seconds * 1000));
    }

    public static String dateToEpoch(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Stays null if the text does not parse as dd-MM-yyyy.
        String epoch = null;
        try {
            // The parsed milliseconds divided by 1000 give epoch seconds, for example 86400000 ms
            // gives "86400".
            epoch = "" + (format.parse(date).getTime()/1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return epoch;
    }

    public static int getCurrentHour() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.US);
        // Returns 0 to 23 from the 24-hour field.
        return Integer.parseInt(format.format(now));
    }

    public static String formatEpochDate(String epochTime) {
        // With Locale.US the month is a three-letter English abbreviation.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // Long.parseLong throws NumberFormatException on null or non-numeric text, unlike
        // dateToEpoch, which catches its parse error.
        return format.format(new Date(Long.parseLong(epochTime) * 1000));
    }

    public static int minutesToHours(String minutes) {
        // Integer division truncates, so "90" gives 1, and a non-number throws
        // NumberFormatException.
        return Integer.parseInt(minutes) / 60;
    }

    public static String formatMinutes(String minutes) throws ParseException {
        // "750" minutes becomes hour 12, formatted as "12 PM".
        return formatHour(minutesToHours(minutes));
    }

    public static String formatHourString(String hourString) throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat("H", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("K a", Locale.US);
        // Parsing with "H" gives that hour on the epoch day, and "K a" prints it as 0 to 11 with
        // AM or PM, so "13" becomes "1 PM".
        String formatted = outputFormat.format(inputFormat.parse(hourString));
        // "K" gives 0 for midnight and noon, shown as 12 instead
        if(formatted.contains("0") && formatted.length() == 4) {
            // Only a four-character result such as "0 AM" matches, so "10 AM" keeps its zero while
            // "0 PM" becomes "12 PM".
            formatted = formatted.replace("0", "12");
        }
        return formatted;
    }

}
