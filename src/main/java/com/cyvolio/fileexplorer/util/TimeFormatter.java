package com.cyvolio.fileexplorer.util;

import android.content.Context;

import com.cyvolio.fileexplorer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeFormatter {
	private static final long ONE_MINUTE_MS=1000*60;
	private static final long ONE_HOUR_MS=60*ONE_MINUTE_MS;
	private static final long ONE_DAY_MS=24*ONE_HOUR_MS;

	/**
	 * Format the time relative to current time
     * @param context context used to read the resources
     * @param timeMs time value in ms
     * @return the relative string according to current time, or a date string
     * 		   formatted with the month/day or year/month/day pattern
     */
	public static String formatRelativeTime(Context context,long timeMs){
		String ret;
		long nowTimeMs=System.currentTimeMillis();
		// A time in the future gives a negative difference, so it also shows as "just now".
		if(nowTimeMs-timeMs<ONE_MINUTE_MS){
			ret=context.getString(R.string.just_now);
		}else if(nowTimeMs-timeMs>=ONE_MINUTE_MS&&nowTimeMs-timeMs<ONE_HOUR_MS){
			final int mins=(int)((nowTimeMs-timeMs)/ONE_MINUTE_MS);
			ret=context.getResources().getQuantityString(R.plurals.mins_ago,mins,mins);
		}else if(isSameYear(timeMs,nowTimeMs)){
			// 0 means the same calendar day, so hours are shown. 1 shows "yesterday" even if only
			// minutes apart across midnight; 2 to 7 show days ago, and anything older shows
			// month/day.
			int dif=(int)daysBetween(timeMs, nowTimeMs);
			if(dif==0){
				final int hours=(int)((nowTimeMs-timeMs)/ONE_HOUR_MS);
				ret=context.getResources().getQuantityString(R.plurals.hours_ago,hours,hours);
			}
			else if(dif==1){
				ret=context.getString(R.string.yesterday);
			}else if(dif>=2&&dif<=7){
				ret=context.getResources().getQuantityString(R.plurals.days_ago,dif,dif);
			}else{
				SimpleDateFormat sdf=new SimpleDateFormat();
				sdf.applyPattern(context.getString(R.string.month_day_format));
				ret=sdf.format(timeMs);
			}
		}else{
			// Times from another year always get the full date. For example, Dec 31 viewed on Jan
			// 1 shows year/month/day rather than "yesterday".
			SimpleDateFormat sdf=new SimpleDateFormat();
			sdf.applyPattern(context.getString(R.string.year_month_day_format));
			ret=sdf.format(timeMs);
		}

		return ret;
	}

    public static String formatMonthDay(Context context, long timeMs){
        SimpleDateFormat sdf=new SimpleDateFormat();
        sdf.applyPattern(context.getString(R.string.month_day_format));
        return sdf.format(timeMs);
    }

	/**
	 * Whether time1 and time2 is in the same year
	 * @param time1 :time1 value in ms
	 * @param time2 :time2 value in ms
	 * @return Whether they are the same year
	 */
	public static boolean isSameYear(long time1,long time2){
		boolean ret=true;
		// Both years are read in the default time zone.
		Calendar timeDifference=Calendar.getInstance();
		timeDifference.setTimeInMillis(time1);
		Calendar today=Calendar.getInstance();
		today.setTimeInMillis(time2);
		ret=timeDifference.get(Calendar.YEAR)==today.get(Calendar.YEAR);
		return ret;
	}

	/**
	 * Gets the number of days between the starts of the days of the two times
	 * @param smallTime: value in ms
	 * @param bigTime;value in ms
	 * @return Days count between them
	 */
	public static long daysBetween(long smallTime,long bigTime){
		// Both times are truncated to local midnight before subtracting. For example, 23:50 on one
		// day and 00:10 on the next give 1, although only 20 minutes apart.
		Calendar starDate=Calendar.getInstance();
		starDate.setTimeInMillis(smallTime);
		starDate.set(Calendar.HOUR_OF_DAY, 0);
		starDate.set(Calendar.MINUTE, 0);
		starDate.set(Calendar.SECOND, 0);
		starDate.set(Calendar.MILLISECOND, 0);
		Calendar endDate=Calendar.getInstance();
		endDate.setTimeInMillis(bigTime);
		endDate.set(Calendar.HOUR_OF_DAY, 0);
		endDate.set(Calendar.MINUTE, 0);
		endDate.set(Calendar.SECOND, 0);
		endDate.set(Calendar.MILLISECOND, 0);
		long offsetMs=endDate.getTimeInMillis()-starDate.getTimeInMillis();

		final long offsetDays=Math.round((double)offsetMs/ONE_DAY_MS);
		return offsetDays;
	}
}
