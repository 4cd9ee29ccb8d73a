/*
 * Formats a Double with its own toString; the provider argument is not used.
 */
package fm.core;

public class DoubleExtensions {

	public static String toString(Double d, IFormatProvider provider) {
		return d.toString();
	}
	
}
