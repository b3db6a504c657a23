/*
 * Converts date strings and calendar fields between fixed patterns held as shared static
 * SimpleDateFormat instances, using the default locale and time zone. Text is parsed with one
 * pattern (the server's "yyyy-MM-dd'T'HH:mm:ss", the month-first API form, the day-first display
 * form or the transaction timestamp) and then formatted with another. Most string methods return
 * null for null input and hand back the input unchanged when it does not parse. Because of this, a
 * caller cannot tell converted text from unconverted text by type alone.
 */
package au.com.dravalix.dravalix.core.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeFormatter {

    private static SimpleDateFormat dateOfTheWeekFullWord = new SimpleDateFormat("EEEE");

    /**
     * Month-first pattern, used both to parse API strings and to build them. apiDisplayDate below
     * is its day-first counterpart, so swapping the two silently exchanges day and month whenever
     * both are 12 or less.
     */
    private static SimpleDateFormat apiSdf = new SimpleDateFormat("MM/dd/yyyy");
    private static SimpleDateFormat apiDisplayDate = new SimpleDateFormat("dd/MM/yyyy");
    private static SimpleDateFormat mmeFormat3 = new SimpleDateFormat("dd MMM yyyy");
    private static SimpleDateFormat apiSdfCC = new SimpleDateFormat("MM/yyyy");

    /**
     * Lowercase hh is the 12-hour clock, so parsing needs the trailing AM/PM marker to tell
     * morning from afternoon.
     */
    private static SimpleDateFormat transactionDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
    /**
     * Uppercase HH is the 24-hour clock. DateFormat.parse reads only as much text as the pattern
     * needs, so server strings with extra characters after the seconds still parse.
     */
    private static SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private static SimpleDateFormat dateDashFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat freestyleTransactionDateHeader = new SimpleDateFormat("EEEE d MMMM yyyy");
    private static SimpleDateFormat transactionTime = new SimpleDateFormat("hh:mm a");
    private static SimpleDateFormat monthDay = new SimpleDateFormat("MMM dd");
    private static SimpleDateFormat monthDayYearTime = new SimpleDateFormat("dd MMMM yyyy hh:mm a");

    public DateTimeFormatter() {

    }

    /**
     * Calendar.getTime returns an instant, so the calendar's GMT zone never reaches the output.
     * The offset comes from the timezone formatter's default zone, for example "+1000" on a device
     * set ten hours ahead of UTC.
     */
    public static String getTimeZone() {
        Calendar tz = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());

        Date dater = tz.getTime();

        return timezone.format(dater);
    }

    private static SimpleDateFormat timezone = new SimpleDateFormat("Z");

    /**
     * Reads month-first text and writes day, short month name and year.
     */
    public static String getMMEDate(String dateString) {
        if (dateString != null) {
            try {
                return mmeFormat3.format(apiSdf.parse(dateString));
            } catch (ParseException e) {
                // error in date format as string.
            }

            return dateString;
        }
        return null;
    }

    public static String getMonthDayYearTime(String dateString) {
        if (dateString != null) {
            try {
                // try parsing server format
                return monthDayYearTime.format(serverDateFormat.parse(dateString));
            } catch (ParseException e) {
                // error in date format as string.
            }

            return dateString;
        }
        return null;
    }

    /**
     * Gives the same result as getMMEDate for every input, because a null argument skips the try
     * block and is returned as is.
     */
    public static String getShortMMEDateFormat2(String dateString) {
        if (dateString != null) {
            try {
                return mmeFormat3.format(apiSdf.parse(dateString));
            } catch (ParseException e) {
                // error in date format as string.
            }
        }

        return dateString;
    }

    /**
     * If parsing fails, the stack trace is printed and the calendar keeps the current moment from
     * the initial new Date(). Callers therefore get today rather than an error.
     */
    public static GregorianCalendar getDateCalendar(final String dateOB) {
        final GregorianCalendar calendar = new GregorianCalendar();
        Date enteredDateo = new Date();

        try {
            enteredDateo = apiSdf.parse(dateOB);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.setTime(enteredDateo);
        return calendar;
    }

    /**
     * The month is zero-based, as GregorianCalendar expects: month 0 formats as "01" and month 11
     * as "12". Fields out of range roll over because the calendar is lenient.
     */
    public static String getAPIDate(final int year, final int month, final int day) {
        final GregorianCalendar calendar = new GregorianCalendar(year, month, day);

        return apiSdf.format(calendar.getTime());
    }

    public static String getAPIDisplayDate(final int year, final int month, final int day) {
        final GregorianCalendar calendar = new GregorianCalendar(year, month, day);

        return mmeFormat3.format(calendar.getTime());
    }

    public static String getDateDashFormat(final int year, final int month, final int day) {
        final GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        return dateDashFormat.format(calendar.getTime());
    }

    public static String getAPIDayOfWeek(final int year, final int month, final int day) {
        final GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        return dateOfTheWeekFullWord.format(calendar.getTime());
    }

    public static String getAPIDateFromCalendar(final GregorianCalendar enteredDate) {
        return apiSdf.format(enteredDate.getTime());
    }

    /**
     * Only month and year reach the output, so the day changes the result only when it rolls into
     * another month, as day 32 does.
     */
    public static String getAPIDateCC(final int year, final int month, final int day) {
        final GregorianCalendar calendar = new GregorianCalendar(year, month, day);

        return apiSdfCC.format(calendar.getTime());
    }

    public static String getDisplayDate(String dateString) {

        if (dateString == null) {
            return null;
        }

        SimpleDateFormat formatA = serverDateFormat;
        SimpleDateFormat formatB = apiSdf;

        Date dater = null;
        try {
            dater = formatA.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // unparseable input is handed back unchanged
        if (dater == null) {
            return dateString;
        }

        return formatB.format(dater);
    }

    public static String getDisplayDateNow() {
        return mmeFormat3.format(new Date());
    }

    public static String getDateNow() {
        return apiSdf.format(new Date());
    }

    public static String getDefaultDisplayDate(String dateString) {
        if (dateString != null) {
            try {
                return mmeFormat3.format(serverDateFormat.parse(dateString));
            } catch (ParseException e) {
                // error in date format as string.
            }
        }

        return dateString;
    }

    public static String parseDisplayDate(String dateString) {
        if (dateString != null) {
            try {
                return mmeFormat3.format(apiDisplayDate.parse(dateString));
            } catch (ParseException e) {
                // error in date format as string.
            }

        }
        return dateString;
    }

    /**
     * Both transaction methods expect the 12-hour "dd/MM/yyyy hh:mm:ss a" form. This one outputs
     * the full weekday, the day without a leading zero, the full month name and the year.
     */
    public static String getFreestyleTransactionDate(String dateString) {
        if (dateString != null) {
            try {
                return freestyleTransactionDateHeader.format(transactionDate.parse(dateString));
            } catch (ParseException e) {
                // error in date format as string.
            }
            return dateString;
        }
        return null;
    }

    public static String getFreestyleTransactionTime(String dateString) {
        if (dateString != null) {
            try {
                return transactionTime.format(transactionDate.parse(dateString));
            } catch (ParseException e) {
                // error in date format as string.
            }

            return dateString;
        }
        return null;
    }

    /**
     * Counts whole days from the server timestamp to now. A parse failure prints the trace and
     * returns 0, which looks the same as a timestamp from earlier today.
     */
    public static long getDaysPassed(String serverTime) {
        try {
            return getElapsedDays(serverDateFormat.parse(serverTime), new Date());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns false if either string fails to parse in server format.
     */
    public static boolean isSameDayDate(String date1, String date2) {
        try {
            return isSameDay(serverDateFormat.parse(date1), serverDateFormat.parse(date2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * TimeUnit.convert truncates toward zero, so 47 hours gives 1 day. If dateServer lies 47 hours
     * in the future, the result is -1.
     */
    public static long getElapsedDays(final Date dateServer, final Date nowDate) {
        final long diff = nowDate.getTime() - dateServer.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static String getMMMDDFormat(String serverTime) {
        if (serverTime != null) {
            try {
                return monthDay.format(serverDateFormat.parse(serverTime));
            } catch (ParseException e) {
            }
            return serverTime;
        }
        return null;
    }

    /**
     * Unlike most methods here, unparseable input returns null rather than the original string.
     */
    public static String getDayOfTheWeek(String regDate) {
        try {
            return dateOfTheWeekFullWord.format(serverDateFormat.parse(regDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both dates are read in the default time zone. Year must match as well as day-of-year, or day
     * 40 of one year would equal day 40 of any other year.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }
}
