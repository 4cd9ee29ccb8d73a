/*
 * An ArgumentException whose message begins with a fixed text saying a value was null, optionally
 * followed by the parameter name.
 */
package fm.core;

/**
 * System.ArgumentNullException
 * 
 */
public class ArgumentNullException extends ArgumentException {

	private static final long serialVersionUID = 1L;

	public ArgumentNullException() {
		super("Value cannot be null.");
	}

	/**
	 * @param paramName
	 *            The name of the parameter that was null; it ends the message.
	 */
	public ArgumentNullException(String paramName) {
		super("Value cannot be null. Parameter name: " + paramName);
	}

}
