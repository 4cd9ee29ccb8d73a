/*
 * An ArgumentException for a value outside its allowed range, whose message is a fixed text
 * followed by the parameter name.
 */
package fm.core;

/**
 * System.ArgumentOutOfRangeException
 * 
 */
public class ArgumentOutOfRangeException extends ArgumentException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param paramName
	 *            The name of the parameter out of range; it ends the message.
	 */
	public ArgumentOutOfRangeException(String paramName) {
		super("Specified argument was out of the range of valid values. Parameter name: " + paramName);
	}

}
