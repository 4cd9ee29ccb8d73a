/*
 * Static helpers that give Java strings the .NET behaviour the library expects: substrings take a
 * length instead of an end index, null arguments print as nothing, splits keep empty entries, and
 * ordinal matches can ignore case. Each method stands alone and shares no state with the others.
 */
package fm.core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The System.String members the library uses, with .NET semantics.
 */
public class StringExtensions {

	public static final String empty = "";

	public static boolean isNullOrEmpty(String s) {
		// Both null and an empty string count, but a string of spaces does not.
		return s == null || s.length() == 0;
	}

	public static int getLength(String s) {
		return s.length();
	}

	/**
	 * Joins the toString of every value; a null value adds nothing, as in .NET. Takes String and
	 * Object arrays as well as separate arguments.
	 */
	public static String concat(Object... values) {
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			if (value != null) {
				sb.append(value.toString());
			}
		}
		return sb.toString();
	}

	/**
	 * Takes a length, not an end index, so substring("abcdef", 1, 3) gives "bcd".
	 */
	public static String substring(String s, int startIndex, int length) {
		// startIndex + length must not pass s.length(), or Java throws
		// StringIndexOutOfBoundsException.
		return s.substring(startIndex, startIndex + length);
	}

	/**
	 * Splits at every occurrence of any of the separators, with no regular expression. Empty
	 * entries are kept, trailing ones too, so "a,,b," gives "a", "", "b" and "".
	 */
	public static String[] split(String s, Character[] separators) {
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			// An empty separator array matches nothing, so the whole string comes back as one
			// entry. An empty s gives one empty entry.
			if (Arrays.asList(separators).contains(s.charAt(i))) {
				parts.add(s.substring(start, i));
				start = i + 1;
			}
		}
		// The text after the last separator is always added, which is what keeps a trailing empty
		// entry.
		parts.add(s.substring(start));
		return parts.toArray(new String[0]);
	}

	public static String join(String separator, String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			// The separator goes before every value but the first, even a null one, so join(",",
			// {"a", null, "b"}) gives "a,,b".
			if (i > 0) {
				sb.append(separator);
			}
			if (values[i] != null) {
				sb.append(values[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Composite formatting: each {n} becomes the toString of args[n] (nothing for null). For
	 * example, format("{0}-{1}", "a", 2) gives "a-2".
	 */
	public static String format(String format, Object... args) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < format.length(); i++) {
			char c = format.charAt(i);
			if (c == '{') {
				// The number between the braces is trimmed, so "{ 1 }" reads args[1]. An index
				// past the end of args throws ArrayIndexOutOfBoundsException.
				int end = format.indexOf('}', i);
				Object arg = args[Integer.parseInt(format.substring(i + 1, end).trim())];
				sb.append(arg == null ? "" : arg.toString());
				// Jumps to the closing brace, and the loop's i++ then steps past it.
				i = end;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The provider is not read; arguments are written with their own toString.
	 */
	public static String format(IFormatProvider provider, String format, Object[] args) {
		return format(format, args);
	}

	/**
	 * Returns -1 when value does not occur in s.
	 */
	public static int indexOf(String s, String value, StringComparison comparison) {
		// Tries each start where value still fits. An empty value matches at 0, and a value longer
		// than s gives -1 without any comparison.
		for (int i = 0; i + value.length() <= s.length(); i++) {
			if (s.regionMatches(comparison == StringComparison.OrdinalIgnoreCase, i, value, 0, value.length())) {
				return i;
			}
		}
		return -1;
	}

	public static boolean startsWith(String s, String value, StringComparison comparison) {
		// regionMatches returns false when value is longer than s, so no length check is needed.
		return s.regionMatches(comparison == StringComparison.OrdinalIgnoreCase, 0, value, 0, value.length());
	}

	public static String toLower(String s, CultureInfo culture) {
		return s.toLowerCase(culture.locale);
	}

}
