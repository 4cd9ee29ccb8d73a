/*
 * Converts between JSON text and Java values for scalars, strings, string arrays and objects,
 * without building a parse tree. Scalar readers trim the input. They map null, empty text, the
 * literal null or unparseable text to an empty nullable wrapper, and otherwise use ParseAssistant.
 * Writers emit null for absent values and format the others with the invariant culture. Object
 * readers scan characters by hand, tracking brace and bracket depth, quote kind and the last
 * escaping backslash, and hand each member or element text to a caller-supplied callback. Object
 * writers let a callback append members, drop its final character, and store the result on the
 * Serializable instance.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentOutOfRangeException;
import fm.core.ArrayExtensions;
import fm.core.BigDecimalExtensions;
import fm.core.Convert;
import fm.core.CultureInfo;
import fm.core.DoubleExtensions;
import fm.core.FloatExtensions;
import fm.core.Holder;
import fm.core.IntegerExtensions;
import fm.core.LongExtensions;
import fm.core.NullableBigDecimal;
import fm.core.NullableBoolean;
import fm.core.NullableDouble;
import fm.core.NullableFloat;
import fm.core.NullableInteger;
import fm.core.NullableLong;
import fm.core.StringBuilderExtensions;
import fm.core.StringExtensions;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class BaseSerializer {

	private static String charToUnicodeString(Character c) {
		Character t1 = intToHex((c >> 12) & 0xF);
		Character t2 = intToHex((c >> 8) & 0xF);
		Character t3 = intToHex((c >> 4) & 0xF);
		Character t4 = intToHex((c) & 0xF);

		return StringExtensions.concat(new Object[] { "\\u", t1, t2, t3, t4 });
	}

	/**
	 * Returns a value only when ParseAssistant accepts the trimmed text, so bad input yields an
	 * empty wrapper rather than an exception; the numeric readers below follow the same steps.
	 */
	public static NullableBoolean deserializeBoolean(String valueJson) {
		if (!StringExtensions.isNullOrEmpty(valueJson)) {
			String trimmed = valueJson.trim();
			if (trimmed.equals("null")) {
				return new NullableBoolean(null);
			} else {
				Boolean parsed = false;
				// Holder acts as an out parameter: the parse call writes the parsed value into it
				// and returns only the success flag.
				Holder<Boolean> parsedHolder = new Holder<Boolean>(parsed);
				Boolean success = ParseAssistant.tryParseBoolean(trimmed, parsedHolder);
				parsed = parsedHolder.getValue();
				if (success) {
					return new NullableBoolean(parsed);
				}
			}
		}
		return new NullableBoolean(null);
	}

	public static NullableBigDecimal deserializeDecimal(String valueJson) {
		if (!StringExtensions.isNullOrEmpty(valueJson)) {
			String trimmed = valueJson.trim();
			if (trimmed.equals("null")) {
				return new NullableBigDecimal(null);
			} else {
				BigDecimal parsed = new BigDecimal("0");
				Holder<BigDecimal> parsedHolder = new Holder<BigDecimal>(parsed);
				Boolean success = ParseAssistant.tryParseBigDecimal(trimmed, parsedHolder);
				parsed = parsedHolder.getValue();
				if (success) {
					return new NullableBigDecimal(parsed);
				}
			}
		}
		return new NullableBigDecimal(null);
	}

	public static NullableDouble deserializeDouble(String valueJson) {
		if (!StringExtensions.isNullOrEmpty(valueJson)) {
			String trimmed = valueJson.trim();
			if (trimmed.equals("null")) {
				return new NullableDouble(null);
			} else {
				Double parsed = 0.0;
				Holder<Double> parsedHolder = new Holder<Double>(parsed);
				Boolean success = ParseAssistant.tryParseDouble(trimmed, parsedHolder);
				parsed = parsedHolder.getValue();
				if (success) {
					return new NullableDouble(parsed);
				}
			}
		}
		return new NullableDouble(null);
	}

	public static NullableFloat deserializeFloat(String valueJson) {
		if (!StringExtensions.isNullOrEmpty(valueJson)) {
			String trimmed = valueJson.trim();
			if (trimmed.equals("null")) {
				return new NullableFloat(null);
			} else {
				Float parsed = 0.0f;
				Holder<Float> parsedHolder = new Holder<Float>(parsed);
				Boolean success = ParseAssistant.tryParseFloat(trimmed, parsedHolder);
				parsed = parsedHolder.getValue();
				if (success) {
					return new NullableFloat(parsed);
				}
			}
		}
		return new NullableFloat(null);
	}

	public static NullableInteger deserializeInteger(String valueJson) {
		if (!StringExtensions.isNullOrEmpty(valueJson)) {
			String trimmed = valueJson.trim();
			if (trimmed.equals("null")) {
				return new NullableInteger(null);
			} else {
				Integer parsed = 0;
				Holder<Integer> parsedHolder = new Holder<Integer>(parsed);
				Boolean success = ParseAssistant.tryParseInteger(trimmed, parsedHolder);
				parsed = parsedHolder.getValue();
				if (success) {
					return new NullableInteger(parsed);
				}
			}
		}
		return new NullableInteger(null);
	}

	public static NullableLong deserializeLong(String valueJson) {
		if (!StringExtensions.isNullOrEmpty(valueJson)) {
			String trimmed = valueJson.trim();
			if (trimmed.equals("null")) {
				return new NullableLong(null);
			} else {
				Long parsed = (long) 0;
				Holder<Long> parsedHolder = new Holder<Long>(parsed);
				Boolean success = ParseAssistant.tryParseLong(trimmed, parsedHolder);
				parsed = parsedHolder.getValue();
				if (success) {
					return new NullableLong(parsed);
				}
			}
		}
		return new NullableLong(null);
	}

	/**
	 * Returns null for null, empty, the literal null or one-character input. Any other input gets
	 * a list, which stays empty for [] or for text not wrapped in brackets. Only top-level {...}
	 * elements reach the callback, so scalar items are skipped. For example, [{"a":1},{"b":"}"}]
	 * calls it twice, and the brace inside the quoted string is ignored.
	 */
	public static <T> ArrayList<T> deserializeObjectArrayJson(String json,
			DeserializeObjectCallback<T> callback, Class<T> genericT) {
		ArrayList<T> targets = null;
		if (StringExtensions.isNullOrEmpty(json)) {
			targets = null;
		} else {
			String trimmed = json.trim();
			if (trimmed.equals("null")) {
				targets = null;
			} else if (StringExtensions.getLength(trimmed) < 2) {
				targets = null;
			} else {
				targets = new ArrayList<T>();
				Integer index = 0;
				Integer startIndex = index;
				Integer depth = 0;
				// Starts at -2 so isImmediatelyEscaped stays false until a backslash inside a
				// string is recorded.
				Integer lastEscapeIndex = -2;
				Boolean inString = false;
				StringType stringType = StringType.None;

				if ((trimmed.charAt(0) == '[')
						&& (trimmed.charAt(StringExtensions.getLength(trimmed) - 1) == ']')
						&& (StringExtensions.getLength(trimmed) > 2)) {

					// hand each top-level {...} element to the callback, ignoring braces inside quoted strings
					for (index = 1; index < (StringExtensions.getLength(trimmed) - 1); index++) {
						Character c = trimmed.charAt(index);
						// True when the previous character was an escaping backslash, so the
						// current quote or backslash counts as literal.
						Boolean isImmediatelyEscaped = lastEscapeIndex == (index - 1);
						if (!inString) {
							switch (c) {
							case '{':
								if (depth == 0) {
									startIndex = index;
								}
								depth++;
								break;

							case '}':
								depth--;
								if (depth == 0) {
									callback.invoke(targets, StringExtensions.substring(trimmed, startIndex,
											index - startIndex + 1));
								}
								break;
							}
						}
						// An escaped backslash does not record a new escape, so after a doubled
						// backslash the next quote still ends the string.
						if (inString && (c == '\\') && !isImmediatelyEscaped) {
							lastEscapeIndex = index;
						} else if (((c == '\'') || (c == '"')) && !isImmediatelyEscaped) {
							// A quote of the other kind inside a string is plain text; only the
							// kind that opened the string closes it.
							StringType idStringType = ((c == '"') ? StringType.Double : StringType.Single);
							if (!inString) {
								inString = true;
								stringType = idStringType;
							} else if (stringType == idStringType) {
								inString = false;
								stringType = StringType.None;
							}
						}
					}
				}
			}
		}
		return targets;
	}

	/**
	 * Returns null for null, empty, the literal null or one-character input. Otherwise it creates
	 * the instance and stores the trimmed input on it before any member is parsed. {} or text not
	 * wrapped in braces returns the instance without any callback call.
	 */
	public static <T extends Serializable> T deserializeObjectJson(String json,
			DeserializePropertyCallback<T> callback, Class<T> genericT) {
		T target = null;
		if (StringExtensions.isNullOrEmpty(json)) {
			target = null;
		} else {
			String trimmed = json.trim();
			if (trimmed.equals("null")) {
				target = null;
			} else if (StringExtensions.getLength(trimmed) < 2) {
				target = null;
			} else {
				target = Activator.createInstance(genericT);
				target.setSerialized(trimmed);

				if ((StringExtensions.getLength(trimmed) > 2) && (trimmed.charAt(0) == '{')
						&& (trimmed.charAt(StringExtensions.getLength(trimmed) - 1) == '}')) {

					// trailing comma lets the last name/value pair be emitted like the others
					String idJson = StringExtensions.concat(
							StringExtensions.substring(trimmed, 1,
									(StringExtensions.getLength(trimmed) - 2)),
							",");
					Integer index = 0;
					Integer startIndex = index;
					Integer valueStartIndex = 0;
					Integer depth = 0;
					Integer bracketDepth = 0;
					// Starts at -2 because index begins at 0, and -1 would make the first
					// character count as escaped.
					Integer lastEscapeIndex = -2;
					Boolean inString = false;
					StringType stringType = StringType.None;

					String id = StringExtensions.empty;
					String valueJson = StringExtensions.empty;

					// Trace for {"a":1,"b":[2,3]}: the colon sets id to "a" with its quotes kept.
					// The following comma passes ("a", "1") to the callback. The comma inside
					// [2,3] is ignored because bracketDepth is 1. The appended comma passes ("b",
					// "[2,3]").
					while (index < StringExtensions.getLength(idJson)) {
						Boolean isImmediatelyEscaped;
						Boolean skipCheck = false;
						Character c = idJson.charAt(index);

						isImmediatelyEscaped = lastEscapeIndex == (index - 1);

						// Brackets and braces change depth only outside strings and are never
						// treated as separators or quotes.
						if (!inString) {
							switch (c) {
							case '[':
								bracketDepth++;
								skipCheck = true;
								break;

							case ']':
								bracketDepth--;
								skipCheck = true;
								break;

							case '{':
								depth++;
								skipCheck = true;
								break;

							case '}':
								depth--;
								skipCheck = true;
								break;
							}
						}

						if (!skipCheck) {
							// Escapes are tracked at every depth, so quote state stays correct
							// inside nested values.
							if (inString && (c == '\\') && !isImmediatelyEscaped) {
								lastEscapeIndex = index;
								skipCheck = true;
							}
							if (!skipCheck) {
								// Only separators at the object's top level split members; those
								// inside nested objects or arrays stay part of the value text.
								if ((depth == 0) && (bracketDepth == 0)) {
									switch (c) {
									case ',':
										if (!inString) {
											valueJson = StringExtensions
													.substring(idJson, valueStartIndex,
															index - valueStartIndex)
													.trim();
											// Values reach the callback as raw trimmed JSON, still
											// quoted for strings; an empty value, as in {"a":},
											// arrives as an empty string.
											callback.invoke(target, id, valueJson);
											startIndex = index + 1;
										}
										skipCheck = true;
										break;

									case ':':
										if (!inString) {
											id = StringExtensions
													.substring(idJson, startIndex,
															index - startIndex)
													.trim();
											valueStartIndex = index + 1;
										}
										skipCheck = true;
										break;
									}
								}
								if (((c == '\'') || (c == '"')) && !isImmediatelyEscaped) {
									StringType idStringType = ((c == '"') ? StringType.Double
											: StringType.Single);
									if (!inString) {
										inString = true;
										stringType = idStringType;
									} else if (stringType == idStringType) {
										inString = false;
										stringType = StringType.None;
									}
									skipCheck = true;
								}
							}
						}
						index++;
					}
				}
			}
		}
		return target;
	}

	/**
	 * Unlike deserializeString, the literal null comes back as the text null, not as Java null.
	 */
	public static String deserializeRaw(String dataJson) {
		if (StringExtensions.isNullOrEmpty(dataJson)) {
			return null;
		} else {
			return dataJson.trim();
		}
	}

	/**
	 * The literal null yields Java null. Otherwise one pair of matching outer quotes is removed
	 * and escapes are decoded, so the quoted text a\tb becomes a, tab, b.
	 */
	public static String deserializeString(String valueJson) throws ArgumentException {
		String value = null;
		if (!StringExtensions.isNullOrEmpty(valueJson)) {
			String trimmed = valueJson.trim();
			if (!trimmed.equals("null")) {
				value = unescapeString(trimQuotes(trimmed));
			}
		}
		return value;
	}

	/**
	 * Input not starting with [ becomes a one-element array holding the trimmed text, still
	 * quoted. Otherwise the first and last characters are dropped, and [] gives an empty array.
	 */
	public static String[] deserializeStringArray(String arrayJson) throws ArgumentException {
		String[] value = null;
		if (!StringExtensions.isNullOrEmpty(arrayJson)) {
			String trimmed = arrayJson.trim();
			if (!trimmed.equals("null")) {
				if ('[' == trimmed.charAt(0)) {
					String arrayParsed = StringExtensions.substring(trimmed, 1, (StringExtensions
							.getLength(trimmed) - 2));
					if (StringExtensions.isNullOrEmpty(arrayParsed)) {
						value = new String[0];
					} else {
						// Split only at commas outside double-quoted strings
						value = arrayParsed.split(",(?=(?:[^\"\\\\]|\\\\.|\"(?:[^\"\\\\]|\\\\.)*\")*$)", -1);
						for (Integer nameIndex = 0; nameIndex < ArrayExtensions.getLength(value); nameIndex++) {
							// Each piece is trimmed, unquoted and unescaped, and a bare null item
							// becomes Java null; e.g. ["a", null] gives {"a", null}.
							value[nameIndex] = deserializeString(value[nameIndex]);
						}
					}
				} else {
					value = new String[] { trimmed };
				}
			}
		}
		return value;
	}

	public static String escapeString(String text) {
		for (Integer textIndex = 0; textIndex < StringExtensions.getLength(text); textIndex++) {
			Character t = text.charAt(textIndex);
			if (t > 126) {
				text = StringExtensions.concat(StringExtensions.substring(text, 0, textIndex),
						charToUnicodeString(t), text.substring(textIndex + 1));
				// Six characters replace one; adding 5 plus the loop increment lands just past the
				// escape.
				textIndex += 5;
			} else {
				String impText = null;
				switch (t) {
				case '"':
					impText = "\\\"";
					break;

				case '/':
					impText = "\\/";
					break;

				case '\\':
					impText = "\\\\";
					break;

				case '\b':
					impText = "\\b";
					break;

				case '\t':
					impText = "\\t";
					break;

				case '\n':
					impText = "\\n";
					break;

				case '\f':
					impText = "\\f";
					break;

				case '\r':
					impText = "\\r";
					break;

				case '\0':
					impText = "\\0";
					break;
				}
				if (impText != null) {
					text = StringExtensions.concat(StringExtensions.substring(text, 0, textIndex),
							impText, text.substring(textIndex + 1));
					// Two characters replace one, so skipping one more keeps the inserted
					// backslash from being escaped again.
					textIndex++;
				}
			}
		}
		return text;
	}

	/**
	 * Maps 0-9 to the digits 0-9 and 10-15 to a-f; callers pass only a masked nibble.
	 */
	private static Character intToHex(Integer i) {
		if (i <= 9) {
			return new Character((char) (i + 0x30));
		}
		return new Character((char) (i - 10 + 0x61));
	}

	public static Boolean isValidJson(String json) throws ArgumentOutOfRangeException, Exception {
		return new JsonChecker().check(json);
	}

	/**
	 * Present values are written in lowercase, giving true or false.
	 */
	public static String serializeBoolean(NullableBoolean value) {
		return (!value.getHasValue() ? "null"
				: StringExtensions.toLower(value.getValue().toString(),
						CultureInfo.getInvariantCulture()));
	}

	/**
	 * Numeric writers use the invariant culture so the decimal separator does not depend on the
	 * default locale.
	 */
	public static String serializeDecimal(NullableBigDecimal value) {
		return (!value.getHasValue() ? "null"
				: BigDecimalExtensions.toString(value.getValue(),
						CultureInfo.getInvariantCulture()));
	}

	public static String serializeDouble(NullableDouble value) {
		return (!value.getHasValue() ? "null"
				: DoubleExtensions.toString(value.getValue(), CultureInfo.getInvariantCulture()));
	}

	public static String serializeFloat(NullableFloat value) {
		return (!value.getHasValue() ? "null"
				: FloatExtensions.toString(value.getValue(),
						CultureInfo.getInvariantCulture()));
	}

	public static String serializeInteger(NullableInteger value) {
		return (!value.getHasValue() ? "null"
				: IntegerExtensions.toString(value.getValue(),
						CultureInfo.getInvariantCulture()));
	}

	public static String serializeLong(NullableLong value) {
		return (!value.getHasValue() ? "null"
				: LongExtensions.toString(value.getValue(), CultureInfo.getInvariantCulture()));
	}

	/**
	 * Null sources give null. If the callback appended anything after [, its last character is
	 * removed before ] is added, so the callback must end its output with exactly one separator:
	 * {"a":1},{"b":2}, becomes [{"a":1},{"b":2}], and no output gives [].
	 */
	public static <T> String serializeObjectArrayJson(T[] sources,
			SerializeObjectsCallback<T> callback, Class<T> genericT) {
		if (sources == null) {
			return "null";
		}
		StringBuilder builder = new StringBuilder("[");
		callback.invoke(sources, builder);
		if (StringBuilderExtensions.getLength(builder) > 1) {
			StringBuilderExtensions.remove(builder,
					StringBuilderExtensions.getLength(builder) - 1, 1);
		}
		builder.append("]");
		return builder.toString();
	}

	public static <T extends Serializable> String serializeObjectJson(T source,
			SerializePropertiesCallback<T> callback, Class<T> genericT) {
		if (source == null) {
			return "null";
		}
		// Calls the callback only when the source has no stored JSON or is dirty; otherwise the
		// stored text is returned as is. Empty callback output gives {}.
		if (!source.getIsSerialized() || source.getIsDirty()) {
			StringBuilder builder = new StringBuilder("{");
			callback.invoke(source, builder);
			if (StringBuilderExtensions.getLength(builder) > 1) {
				StringBuilderExtensions.remove(builder,
						StringBuilderExtensions.getLength(builder) - 1, 1);
			}
			builder.append("}");
			source.setSerialized(builder.toString());
		}
		return source.getSerialized();
	}

	/**
	 * Writes data as given; null comes back as Java null, not as the text null.
	 */
	public static String serializeRaw(String data) {
		return data;
	}

	/**
	 * Wraps the escaped text in double quotes; e.g. a"b becomes "a\"b".
	 */
	public static String serializeString(String value) {
		if (value == null) {
			return "null";
		} else {
			return "\"" + escapeString(value) + "\"";
		}
	}

	/**
	 * Joins the items with commas and no spaces; null items become null, and an empty array gives
	 * [].
	 */
	public static String serializeStringArray(String[] array) {
		if (array == null) {
			return "null";
		} else {
			StringBuilder builder = new StringBuilder();
			Integer stringIndex = 0;
			while (stringIndex < ArrayExtensions.getLength(array)) {
				builder.append(serializeString(array[stringIndex]));
				if (stringIndex != (ArrayExtensions.getLength(array) - 1)) {
					builder.append(",");
				}
				stringIndex++;
			}
			return "[" + builder.toString() + "]";
		}
	}

	/**
	 * Removes one pair of outer quotes only when both ends are the same quote character; a lone
	 * quote or mismatched ends such as 'a" are returned unchanged.
	 */
	public static String trimQuotes(String value) {
		if (StringExtensions.getLength(value) > 1) {
			Character first = value.charAt(0);
			Character last = value.charAt(StringExtensions.getLength(value) - 1);
			if ((first == last) && ((first == '\'') || (first == '"'))) {
				value = StringExtensions.substring(value, 1, (StringExtensions.getLength(value) - 2));
			}

		}
		return value;
	}

	/**
	 * Replaces each escape in place, and the loop then moves past the inserted character, so an
	 * escaped backslash yields one backslash that is not read again. A trailing lone backslash is
	 * kept, and unlisted escapes such as \" keep only the second character.
	 */
	public static String unescapeString(String text) throws ArgumentException {
		for (Integer textIndex = 0; textIndex < StringExtensions.getLength(text); textIndex++) {
			Character t = text.charAt(textIndex);
			if ((t == '\\') && (textIndex != (StringExtensions.getLength(text) - 1))) {
				Integer size = 2;
				String impText;
				Character t1 = text.charAt(textIndex + 1);
				switch (t1) {
				case 'r':
					impText = "\r";
					break;

				case 't':
					impText = "\t";
					break;

				case 'u':
					// Needs four characters after the u; if fewer remain, only the letter u is
					// kept and the backslash is dropped.
					if (textIndex < (StringExtensions.getLength(text) - 5)) {
						size = 6;
						impText = unicodeStringToChar(StringExtensions.substring(text, textIndex,
								size)).toString();
					} else {
						impText = t1.toString();
					}
					break;

				case 'x':
					// \x takes two hex digits, so the span is four characters including the
					// backslash and x.
					if (textIndex < (StringExtensions.getLength(text) - 3)) {
						size = 4;
						impText = unicodeStringToChar(StringExtensions.substring(text, textIndex,
								size)).toString();
					} else {
						impText = t1.toString();
					}
					break;

				case 'n':
					impText = "\n";
					break;

				case 'f':
					impText = "\f";
					break;

				case '/':
					impText = "/";
					break;

				case '0':
					impText = "\0";
					break;

				case 'b':
					impText = "\b";
					break;

				default:
					impText = t1.toString();
					break;
				}

				text = StringExtensions.concat(StringExtensions.substring(text, 0, textIndex),
						impText, text.substring(textIndex + size));
			}
		}
		return text;
	}

	/**
	 * Parses everything after the two-character prefix as hexadecimal and casts it to char; input
	 * shorter than two characters throws ArgumentException.
	 */
	private static Character unicodeStringToChar(String value) throws ArgumentException {
		if (StringExtensions.getLength(value) < 2) {
			throw new ArgumentException("Unicode string has invalid length.");
		}
		Integer result = Convert.toInt32(value.substring(2), 16);
		return new Character((char) result.intValue());
	}
}
