/*
 * Offers try-style parsers that build a value from a string, store it in the caller's Holder and
 * return true. When construction throws, they return false and leave the Holder untouched. The
 * date parser first rewrites the format pattern into SimpleDateFormat syntax.
 */
package fm.websync.core;

import fm.core.DateTimeStyles;
import fm.core.Holder;
import fm.core.IFormatProvider;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;

public class ParseAssistant
{
	public static boolean tryParseInteger(String s, Holder<Integer> intResult)
	{
		boolean success = true;
		try
		{
			intResult.setValue(new Integer(s));
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	public static boolean tryParseLong(String s, Holder<Long> longResult)
	{
		boolean success = true;
		try
		{
			longResult.setValue(new Long(s));
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	public static boolean tryParseFloat(String s, Holder<Float> floatResult)
	{
		boolean success = true;
		try
		{
			floatResult.setValue(new Float(s));
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	public static boolean tryParseDouble(String s, Holder<Double> doubleResult)
	{
		boolean success = true;
		try
		{
			doubleResult.setValue(new Double(s));
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	public static boolean tryParseBigDecimal(String s, Holder<BigDecimal> decimalResult)
	{
		boolean success = true;
		try
		{
			decimalResult.setValue(new BigDecimal(s));
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	public static boolean tryParseBoolean(String s, Holder<Boolean> boolResult)
	{
		boolean success = true;
		try
		{
			// new Boolean never throws: it yields true only for "true" in any letter case, and
			// false for every other string, including null. So this method always returns true.
			boolResult.setValue(new Boolean(s));
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	public static boolean tryParseDateExact(String s, String format, IFormatProvider provider, DateTimeStyles style, Holder<Date> dateResult)
	{
        EnumSet<DateTimeStyles> set = EnumSet.of(style);
		return tryParseDateExact(s, format, provider, set, dateResult);
	}

	public static boolean tryParseDateExact(String s, String format, IFormatProvider provider, EnumSet<DateTimeStyles> styles, Holder<Date> dateResult)
	{
		boolean success = true;
		try
		{
			// For example, "yyyy-MM-ddTHH:mm:ss.fff" becomes "yyyy-MM-dd'T'HH:mm:ss.SSS". Every f
			// and every T in the pattern is replaced, not just the first.
			format = format.replace("f", "S"); // Java uses capital-S for sub-second values
			format = format.replace("T", "'T'"); // Must wrap literal-T in single quotes for Java

			SimpleDateFormat formatter = new SimpleDateFormat(format);
			// SimpleDateFormat.parse reads from the start of the string and does not require the
			// whole string to be consumed; it throws ParseException when no date can be read.
			dateResult.setValue(formatter.parse(s));
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}
}
