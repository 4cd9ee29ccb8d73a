/*
 * Formats a BigDecimal with its own toString; the provider argument is not consulted.
 */
package fm.core;

import java.math.BigDecimal;

public class BigDecimalExtensions {

	public static String toString(BigDecimal d, IFormatProvider provider) {
		return d.toString();
	}

}
