/*
 * Turns millisecond timestamps into local calendar values and display strings. formatRelativeTime
 * chooses a phrase by age: under a minute, then minutes. Within the same calendar year it uses the
 * number of local midnights from daysBetween: hours, yesterday, 2–7 days, then month and day.
 * Older years get a full year-month-day date. Calendar and SimpleDateFormat work in the default
 * time zone, with date patterns taken from string resources.
 */
package com.cyvolio.fileexplorer.model;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

import android.content.Context;

import com.cyvolio.fileexplorer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utils for date arithmetic.
 */
public class TimeUtils {
    /**
     * One minute, hour and day are 60,000, 3,600,000 and 86,400,000 ms.
     */
    private static final long MILLIS_PER_MINUTE = 60 * 1000;
    private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    private static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    public static String formatRelativeTime(Context context, long time) {
        String res;
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - time;

        // Negative differences, from times in the future, also land here.
        if (diff < MILLIS_PER_MINUTE) {
            res = context.getString(R.string.just_now);
        } else if (diff >= MILLIS_PER_MINUTE && diff < MILLIS_PER_HOUR) {
            int minutes = (int) (diff / MILLIS_PER_MINUTE);
            res = context.getResources().getQuantityString(R.plurals.mins_ago, minutes, minutes);
        } else if (isSameYear(time, currentTime)) {
            // Counts midnights crossed, not elapsed time: 22:00 seen at 01:00 the next day is 3
            // hours old but gives days 1, so it shows yesterday.
            int days = (int) daysBetween(time, currentTime);

            // Earlier today and at least an hour old is shown in whole hours rounded down, e.g.
            // 150 minutes gives 2.
            if (days == 0) {
                int hours = (int) (diff / MILLIS_PER_HOUR);
                res = context.getResources().getQuantityString(R.plurals.hours_ago, hours, hours);
            } else if (days == 1) {
                res = context.getString(R.string.yesterday);
            } else if (days >= 2 && days <= 7) {
                res = context.getResources().getQuantityString(R.plurals.days_ago, days, days);
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat();
                formatter.applyPattern(context.getString(R.string.month_day_format));
                res = formatter.format(time);
            }
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat();
            formatter.applyPattern(context.getString(R.string.year_month_day_format));
            res = formatter.format(time);
        }

        return res;
    }
    
    /**
     * Uses the same month-day pattern that formatRelativeTime uses for older dates in the current
     * year.
     */
    public static String formatMonthDay(Context context, long time) {
    	SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern(context.getString(R.string.month_day_format));
        return formatter.format(time);
    }

    public static boolean isSameYear(long time1, long time2) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTimeInMillis(time1);
        Calendar thatCalendar = Calendar.getInstance();
        thatCalendar.setTimeInMillis(time2);
        // Only the YEAR fields are compared, each in the default time zone.
        int aDayOfYear = aCalendar.get(Calendar.YEAR);
        int bDayOfYear = thatCalendar.get(Calendar.YEAR);

        return aDayOfYear == bDayOfYear;
    }

    /**
     * Both times are truncated to local midnight before subtracting. The result is negative when
     * time2 is earlier, and the division rounds to the nearest whole day.
     */
    public static long daysBetween(long time1, long time2) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTimeInMillis(time1);
        aCalendar.set(HOUR_OF_DAY, 0);
        aCalendar.set(MINUTE, 0);
        aCalendar.set(SECOND, 0);
        aCalendar.set(MILLISECOND, 0);
        Calendar thatCalendar = Calendar.getInstance();
        thatCalendar.setTimeInMillis(time2);
        thatCalendar.set(HOUR_OF_DAY, 0);
        thatCalendar.set(MINUTE, 0);
        thatCalendar.set(SECOND, 0);
        thatCalendar.set(MILLISECOND, 0);
        long diff = thatCalendar.getTimeInMillis() - aCalendar.getTimeInMillis();
        // Rounding absorbs midnights that are 23 or 25 hours apart across a daylight-saving
        // change, e.g. 23/24 rounds to 1.
        int millisPerDay = (1000 * 60 * 60 * 24);

        return Math.round((double) diff / millisPerDay);
    }

    public static int getYear(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        return cal.get(YEAR);
    }

    public static int getMonth(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        // Calendar.MONTH is zero-based, so January returns 0.
        return cal.get(MONTH);
    }

    public static int getDayOfMonth(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        return cal.get(DAY_OF_MONTH);
    }

    public static int getHourOfDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        return cal.get(HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        return cal.get(MINUTE);
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTimeInMillis(time1);
        Calendar thatCalendar = Calendar.getInstance();
        thatCalendar.setTimeInMillis(time2);
        int aDayOfYear = aCalendar.get(Calendar.YEAR);
        int bDayOfYear = thatCalendar.get(Calendar.YEAR);
        int aMonthOfYear = aCalendar.get(Calendar.MONTH);
        int bMonthOfYear = thatCalendar.get(Calendar.MONTH);
        int aDayOfMonth = aCalendar.get(Calendar.DAY_OF_MONTH);
        int bDayOfMonth = thatCalendar.get(Calendar.DAY_OF_MONTH);

        // True only when year, month and day of month all match in the default time zone.
        return aDayOfYear == bDayOfYear &&
               aMonthOfYear == bMonthOfYear &&
               aDayOfMonth == bDayOfMonth;
    }

    /**
     * Returns local midnight at the start of the day containing time, the same truncation
     * daysBetween applies to its arguments.
     */
    public static long startOfDay(long time) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTimeInMillis(time);
        aCalendar.set(HOUR_OF_DAY, 0);
        aCalendar.set(MINUTE, 0);
        aCalendar.set(SECOND, 0);
        aCalendar.set(MILLISECOND, 0);
        return aCalendar.getTimeInMillis();
    }
}
