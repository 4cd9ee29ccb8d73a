/*
 * A checked exception that carries only a message, raised for invalid arguments and extended by
 * the null and out-of-range variants.
 */
package fm.core;

/**
 * System.ArgumentException
 * 
 */
public class ArgumentException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of the class with the specified message string.
	 * 
	 * @param message
	 *            The message.
	 */
	public ArgumentException(String message) {
		super(message);
	}

}
