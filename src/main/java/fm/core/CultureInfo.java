/*
 * Wraps a java.util.Locale as an IFormatProvider. The constructor is private, so instances come
 * only from the two factory methods.
 */
package fm.core;

import java.util.Locale;

public class CultureInfo implements IFormatProvider {

	/**
	 * Package-private so that other fm.core classes can read the locale.
	 */
	final Locale locale;

	private CultureInfo(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Returns a new instance on every call, for the default locale at the time of the call.
	 */
	public static CultureInfo getCurrentCulture() {
		return new CultureInfo(Locale.getDefault());
	}

	/**
	 * Locale.ROOT, so case mapping does not follow the device language (in Turkish, "I" would
	 * lowercase to a dotless i).
	 */
	public static CultureInfo getInvariantCulture() {
		return new CultureInfo(Locale.ROOT);
	}

}
