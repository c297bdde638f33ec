/*
 * Turns millisecond timestamps into display text using string and plural resources. format chooses
 * a relative phrase or an absolute date from the gap to the current time, using isInSameYear and
 * getDaysBetween, both of which work in the default Calendar time zone. formatMonthDay uses the
 * same month-day pattern that format applies to older dates within the current year.
 */
package com.cyvolio.fileexplorer.apptag.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cyvolio.fileexplorer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {

	private static final long _1_MINUTE = 1000 * 60l;  
	private static final long _1_HOUR = 1000 * 60 * 60l;
	private static final long _1_DAY = 1000 * 60 * 60 * 24l;
	
	/**
     * 将时间转成相对的时间显示
     * <br/>如果是今天，显示X小时前或X分钟前
     * <br/>如果是昨天，显示昨天
     * <br/>如果是2到7天内，显示X天前
     * <br/>如果是本年度，显示月日
     * <br/>如果是跨年，显示年月日
     * @param context Context
     * @param milliseconds 时间
     * @return 时间字符串
     */
    public static String format(Context context, long milliseconds) {
    	String result = "";
    	
    	long now = System.currentTimeMillis();
    	long diff = now - milliseconds;
    	// A timestamp in the future gives a negative diff, so it also lands here and shows as just
    	// now.
    	if (diff < _1_MINUTE) {
    		result = context.getString(R.string.just_now);
    	} else if (diff >= _1_MINUTE && diff < _1_HOUR) {
    		int mins = (int) (diff / _1_MINUTE);
    		Resources res = context.getResources();
    		result = res.getQuantityString(R.plurals.mins_ago, mins, mins);
    	} else {
    		// 判断是否在同个年度
	    	if (isInSameYear(milliseconds, now)) { 
	    		// Days are counted between calendar midnights rather than derived from diff. So
	    		// 23:00 seen at 01:00 the next day counts as one day and shows as yesterday,
	    		// although only two hours have passed.
	    		int days = (int) getDaysBetween(milliseconds, now);
	    		if (days == 0) {
	    			// 今天
	    			int hours = (int) (diff / _1_HOUR);
	    			Resources res = context.getResources();
	        		result = res.getQuantityString(R.plurals.hours_ago, hours, hours);
	    		} else if (days == 1) {
	    			// 昨天
	    			result = context.getString(R.string.yesterday);
	    		} else if (days >= 2 && days <= 7) {
	    			// 其它是days天前
	    			Resources res = context.getResources();
	    			result = res.getQuantityString(R.plurals.days_ago, days, days);
	    		} else {
    				// 不在一周范围内就直接显示月日
	    			SimpleDateFormat format1 = new SimpleDateFormat();
		    		format1.applyPattern(context.getString(R.string.month_day_format));
		    		result = format1.format(milliseconds);
	    		}
	    	} else {  
	    		// 不在同一年显示年月日
	    		SimpleDateFormat format1 = new SimpleDateFormat();
	    		format1.applyPattern(context.getString(R.string.year_month_day_format));
	    		result = format1.format(milliseconds);
	    	}
    	}
    	return result;
    }
    
    
    public static String formatMonthDay(Context context, long milliseconds) {
    	SimpleDateFormat format1 = new SimpleDateFormat();
		format1.applyPattern(context.getString(R.string.month_day_format));
		return format1.format(milliseconds);
    }
    
    /**
     * 判断是否在相同年份
     * @param fromTime
     * @param toTime
     * @return true在同一年，false不在同一年
     */
    public static boolean isInSameYear(long fromTime, long toTime) {
    	
		Calendar from = Calendar.getInstance();
		from.setTimeInMillis(fromTime);
		Calendar to = Calendar.getInstance();
		to.setTimeInMillis(toTime);
		
		int fromYear = from.get(Calendar.YEAR);
		int toYear = to.get(Calendar.YEAR);
		return fromYear == toYear;
	}
    
    /**
	 * 计算2个日期中的天数差
	 * @param fromTime
	 * @param toTime
	 * @return
	 */
	public static long getDaysBetween(long fromTime, long toTime) {
		Calendar from = Calendar.getInstance();
		from.setTimeInMillis(fromTime);
		// Both instants are truncated to local midnight so only the calendar date matters; for
		// example, 23:00 on one day to 01:00 two days later counts as 2.
		from.set(Calendar.HOUR_OF_DAY, 0);
	    from.set(Calendar.MINUTE, 0); 
	    from.set(Calendar.SECOND, 0);
	    from.set(Calendar.MILLISECOND, 0);
	    Calendar to = Calendar.getInstance();
	    to.setTimeInMillis(toTime);
	    to.set(Calendar.HOUR_OF_DAY, 0);
	    to.set(Calendar.MINUTE, 0); 
	    to.set(Calendar.SECOND, 0);
	    to.set(Calendar.MILLISECOND, 0);
	    // Rounding instead of truncating absorbs 23- or 25-hour days around daylight-saving
	    // changes, where the midnight gap comes out as about 0.96 or 1.04 days.
	    return Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (double) _1_DAY);   
	}
}
