/*
 * Supplies an IFormatProvider for formatting calls, though StringExtensions.format never reads the
 * provider it is given.
 */
package fm.core;

public class NumberFormatInfo implements IFormatProvider {

	/**
	 * Returns a new instance on every call; the class holds no state.
	 */
	public static NumberFormatInfo getInvariantInfo() {
		return new NumberFormatInfo();
	}

}
