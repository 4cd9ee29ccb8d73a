/*
 * Format provider with no state; getInvariantInfo builds a new instance on each call.
 */
package fm.core;

public class DateTimeFormatInfo implements IFormatProvider {

	
	public static DateTimeFormatInfo getInvariantInfo() {
		return new DateTimeFormatInfo();
	}

}
