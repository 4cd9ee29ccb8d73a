/*
 * Static helpers for java.util.Date: the current time, epoch milliseconds, and a formatter for
 * .NET custom patterns that always writes UTC fields. The provider argument of toString is never
 * read, so the output does not depend on locale.
 */
package fm.core;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The System.DateTime members the library uses. A Date is an instant with no time zone of its
 * own, so local and universal forms are the same Date.
 */
public class DateExtensions {

	/**
	 * Milliseconds since 1 January 1970 UTC. Environment.getTickCount rests on it, and the
	 * latencies taken from two counts are in milliseconds.
	 */
	public static Long getTicks(Date date) {
		return date.getTime();
	}

	public static Date getNow() {
		return new Date();
	}

	public static Date getUtcNow() {
		return new Date();
	}

	public static Date toUniversalTime(Date date) {
		return date;
	}

	/**
	 * .NET custom format, written in UTC: runs of y, M, d, H, m and s are the zero-padded fields,
	 * a run of n f is the first n digits of the second's fraction, and any other character is
	 * copied. For example, "yyyy-MM-ddTHH:mm:ss.ff" gives "2012-05-31T14:03:09.25" at 250 ms.
	 */
	public static String toString(Date date, String format, IFormatProvider provider) {
		// Fields are read in UTC whatever the device's time zone is.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < format.length();) {
			char c = format.charAt(i);
			int n = 1;
			// n counts how often c repeats, so "yyyy" is read as one run of four.
			while (i + n < format.length() && format.charAt(i + n) == c) {
				n++;
			}
			long value;
			switch (c) {
			case 'y': value = calendar.get(Calendar.YEAR); break;
			case 'M': value = calendar.get(Calendar.MONTH) + 1; break;
			case 'd': value = calendar.get(Calendar.DAY_OF_MONTH); break;
			case 'H': value = calendar.get(Calendar.HOUR_OF_DAY); break;
			case 'm': value = calendar.get(Calendar.MINUTE); break;
			case 's': value = calendar.get(Calendar.SECOND); break;
			// Scales the milliseconds to n digits: 250 ms with n = 2 gives 250 * 100 / 1000 = 25;
			// with n = 1 it gives 2, and with n = 3 it gives 250.
			case 'f': value = calendar.get(Calendar.MILLISECOND) * (long) Math.pow(10, n) / 1000; break;
			default:
				// The whole run is copied at once, so "--" stays "--".
				sb.append(format, i, i + n);
				i += n;
				continue;
			}
			// The width is a minimum: values are zero-padded to n digits and never cut, so "yy"
			// writes 2012 in full. Locale.ROOT keeps the digits ASCII.
			sb.append(String.format(Locale.ROOT, "%0" + n + "d", value));
			i += n;
		}
		return sb.toString();
	}

}
