package fm.core;

/**
 * System.Security.SecurityException
 * 
 */
public class SecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of the class.
	 */
	public SecurityException() {
		super("Security error.");
	}

	/**
	 * Creates a new instance of the class with the specified message string.
	 * 
	 * @param message
	 *            The message.
	 */
	public SecurityException(String message) {
		super(message);
	}

	/**
	 * Stored apart from super, so getCause returns null. Read the wrapped exception through
	 * getInner.
	 */
	private Exception inner;

	public SecurityException(String message, Exception inner) {
		super(message);
		this.inner = inner;
	}

	public Exception getInner() {
		return this.inner;
	}

}
