/*
 * Builds date-based strings from the current time in the default time zone: yyyyMMdd,
 * yyyyMMddHHmmss, or the date plus a millisecond suffix. keep2 zero-pads each part except the
 * year.
 */
package org.jalnobex.mobile.android.utils;

import java.util.Calendar;

/**
 * 功能描述:获取日期和日期时间
 */
public class GetFileName {

	/**
	 * 获取日期 格式：20120202
	 * 
	 * @return
	 */
	public static String getDate() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from zero, so one is added to get the calendar month.
		String month = String.valueOf(c.get(Calendar.MONTH)+1);
		String date = String.valueOf(c.get(Calendar.DATE));
		return year + keep2(month) + keep2(date);
	}

	/**
	 * 获取日期时间 格式：20110202030059
	 * 
	 * @return
	 */
	public static String getDateTime() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH)+1);
		String date = String.valueOf(c.get(Calendar.DATE));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String min =  String.valueOf(c.get(Calendar.MINUTE));
		String sec = String.valueOf(c.get(Calendar.SECOND));
		return year + keep2(month) + keep2(date) + keep2(hour) + keep2(min) + keep2(sec);
	}
	
	public static String getName(){
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH)+1);
		String date = String.valueOf(c.get(Calendar.DATE));
		String baseinfo = year + keep2(month) + keep2(date);
		// This drops the first four digits of the millisecond clock, so a 13-digit value keeps its
		// last nine. Two calls in the same millisecond therefore give the same name.
		String ms = String.valueOf(System.currentTimeMillis()).substring(4);
		baseinfo = baseinfo + "_" + ms;
		return baseinfo;
	}
	

	public static String keep2(String msg) {
		// Only one-character values are padded, so "7" becomes "07"; longer strings, such as a
		// four-digit year, pass through unchanged.
		if (msg.length() < 2) {
			msg = "0" + msg;
		}
		return msg;
	}
}
