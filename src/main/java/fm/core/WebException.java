package fm.core;

/**
 * System.Net.WebException
 * 
 */
public class WebException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of the class.
	 */
	public WebException() {
		// This default message is used when the no-argument constructor is called.
		super("Operation is not valid due to the current state of the object.");
	}

	/**
	 * Creates a new instance of the class with the specified message string.
	 * 
	 * @param message
	 *            The message.
	 */
	public WebException(String message) {
		super(message);
	}

	/**
	 * Stored apart from super, so getCause returns null. Read the wrapped exception through
	 * getInnerException.
	 */
	private Exception innerException;
	/**
	 * status and response stay null unless passed to a constructor that takes them.
	 */
	private WebExceptionStatus status;
	private WebResponse response;
	
	/**
	 * Creates a new instance of the class with the specific message and inner exception.
	 * 
	 * @param message
	 *            The message.
	 * @param innerException
	 *            The inner exception.
	 */
	public WebException(String message, Exception innerException) {
		super(message);
		this.innerException = innerException;
	}
	
	/**
	 * The inner exception and response remain null for this constructor.
	 */
	public WebException(String message, WebExceptionStatus status) {
		super(message);
		this.status = status;
	}
	
	public WebException(String message, Exception innerException, WebExceptionStatus status, WebResponse response) {
		super(message);
		this.innerException = innerException;
		this.status = status;
		this.response = response;
	}
	
	public Exception getInnerException() {
		return this.innerException;
	}
	
	public WebExceptionStatus getStatus() {
		return this.status;
	}
	
	public WebResponse getResponse() {
		return this.response;
	}
}
