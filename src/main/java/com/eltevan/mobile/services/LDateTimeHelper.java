/*
 * Converts between LDateTime values and java.util.Calendar: one method wraps the current time in
 * an LDateTime, and the other rebuilds a Gregorian calendar, down to milliseconds, from an
 * LDateTime's fields.
 */
package com.eltevan.mobile.services;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class LDateTimeHelper {
	public static LDateTime getInstanceOfLDateTime()
	{
		return new LDateTime(Calendar.getInstance());
	}
	
	public static Calendar getCalendarFromLDateTime(LDateTime baseVal)
	{
		Calendar calendarVal = null;
		
		try {
			// LDateTime months are 1-based, Calendar months 0-based
			calendarVal = new GregorianCalendar(
					baseVal.getYear(), 
					baseVal.getMonth()-1, 
					baseVal.getDay(), 
					baseVal.getHour(), 
					baseVal.getMin(), 
					baseVal.getSec());
			
			calendarVal.set(Calendar.MILLISECOND, baseVal.getMsec());
		} catch (Exception e) {
			// Any failure, including a null argument, gives null instead of an exception.
			calendarVal = null;
		}
		
		return calendarVal;
	}
}
