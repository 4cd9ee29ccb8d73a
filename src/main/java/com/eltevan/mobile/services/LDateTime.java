/*
 * Holds a date and time as seven public int fields. They are filled either from a Calendar, in
 * that calendar's own time zone, or by copying another LDateTime.
 */
package com.eltevan.mobile.services;

import java.util.Calendar;

/**
 * Date and time in the backend's JSON shape; month is 1-based, e.g. 31 May 2012 is
 * {"year":2012,"month":5,"day":31,...}.
 */
public class LDateTime {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int min;
	public int sec;
	public int msec;

	public LDateTime(Calendar cal) {
		year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January becomes 1.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		// HOUR_OF_DAY runs from 0 to 23.
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);
		sec = cal.get(Calendar.SECOND);
		msec = cal.get(Calendar.MILLISECOND);
	}

	/**
	 * Copies other; a null other throws NullPointerException, which the callers catch.
	 */
	public LDateTime(LDateTime other) {
		year = other.year;
		month = other.month;
		day = other.day;
		hour = other.hour;
		min = other.min;
		sec = other.sec;
		msec = other.msec;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMin() {
		return min;
	}

	public int getSec() {
		return sec;
	}

	public int getMsec() {
		return msec;
	}
}
