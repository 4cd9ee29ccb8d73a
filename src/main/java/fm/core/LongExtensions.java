/*
 * Both overloads format a Long with its own toString; neither the provider nor the format string
 * is applied.
 */
package fm.core;

public class LongExtensions {

	public static String toString(Long l, IFormatProvider provider) {
		return l.toString();
	}
	
	public static String toString(Long l, String format) {
		return l.toString();
	}
}
