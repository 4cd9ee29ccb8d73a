/*
 * Parses a string to an Integer in the given radix; invalid text makes Integer.valueOf throw
 * NumberFormatException.
 */
package fm.core;

public class Convert {

	public static Integer toInt32(String value, Integer base) {
		return Integer.valueOf(value,base);
	}

	
}
