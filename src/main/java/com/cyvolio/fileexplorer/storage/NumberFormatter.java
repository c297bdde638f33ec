/*
 * Formats durations as minutes and seconds, and counts with abbreviated suffixes. Chinese locales
 * use resource units for ten thousand and ten million, and other locales use k, m and b.
 */
package com.cyvolio.fileexplorer.storage;

import android.content.Context;

import com.cyvolio.fileexplorer.R;

import java.util.Locale;

public class NumberFormatter {
	private static final int SECONDS_PER_MINUTE = 60;
	
	public static String formatDuration(long duration, boolean duration_in_seconds){
		// Integer division truncates milliseconds, so 125500 ms becomes 125 s and then "2'05\"",
		// while 45 s stays "45\"".
		long time = duration_in_seconds ? duration : duration / 1000;
			if (time < SECONDS_PER_MINUTE) {
				return time + "\"";
			} else {
				long min = time / SECONDS_PER_MINUTE;
				long sec = time % SECONDS_PER_MINUTE;
				return (int)min + "'" + String.format("%02d\"", (int)sec);
			}
	}
	
	private static final int THOUSAND = 1000;
	private static final float THOUSAND_F = 1000.0f;
	private static final float TEN_THOUSAND = 10000.0f;
	private static final float MILLION = 1000000.0f;
	private static final float TEN_MILLION = 10000000.0f;
	private static final float BILLION = 1000000000.0f;
	
	public static String formatCount(Context context, long count){
		if (context == null) return "";
		
		// Locale strings such as zh_CN or zh_TW all start with "zh" once lowercased.
		String language = Locale.getDefault().toString().toLowerCase();
		// 处理中文
		boolean isChinese = language.startsWith("zh");
		String postfix = "";
		String value = String.valueOf(count);
		
		// Later checks overwrite earlier ones, so the largest matching unit wins. For example,
		// 1,500,000 becomes "1.5m" in English but "150.0" plus the ten-thousand unit in Chinese,
		// which has no billion tier.
		if (!isChinese && count > (THOUSAND - 1)) {
			postfix = "k";
			value = String.format("%.1f", (count / THOUSAND_F));
		}
		if (isChinese && count > 9999L) {
			postfix = context.getString(R.string.unit_ten_thousand);
			value = String.format("%.1f", count / TEN_THOUSAND);
		}
		if (!isChinese && count > 999999L) {
			postfix = "m";
			value = String.format("%.1f", count / MILLION);
		}
		if (isChinese && count > 9999999L) {
			postfix = context.getString(R.string.unit_ten_million);
			value = String.format("%.1f", count / TEN_MILLION);
		}
		if (!isChinese && count > 999999999L) {
			postfix = "b";
			value = String.format("%.1f", count / BILLION);
		}
		return value + postfix;
	}

}
