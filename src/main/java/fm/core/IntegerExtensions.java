/*
 * Formats an Integer with its own toString; the provider argument is not used.
 */
package fm.core;

public class IntegerExtensions {

	public static String toString(Integer i, IFormatProvider provider) {
		return i.toString();
	}
	

}
