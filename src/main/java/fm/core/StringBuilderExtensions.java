/*
 * StringBuilder helpers that take a start index and a length and turn them into an end index of
 * start plus length. For example, start 2 and length 3 covers indices 2 to 4.
 */
package fm.core;

public class StringBuilderExtensions {

	public static int getLength(StringBuilder sb) {
		return sb.length();
	}

	public static StringBuilder remove(StringBuilder sb, int startIndex, int length) {
		sb.delete(startIndex, startIndex + length);
		return sb;
	}
	
	public static String substring(StringBuilder sb, int startIndex, int length) {
		return sb.substring(startIndex, startIndex + length);
	}
}
