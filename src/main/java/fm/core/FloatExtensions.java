/*
 * Formats a Float with its own toString; the provider argument is not used.
 */
package fm.core;

public class FloatExtensions {

	public static String toString(Float f, IFormatProvider provider) {
		return f.toString();
	}
	
}
