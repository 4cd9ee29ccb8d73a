/*
 * A checked exception, so callers must catch or declare it. It always carries the same fixed
 * message.
 */
package fm.core;

/**
 * System.NotSupportedException
 * 
 */
public class NotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotSupportedException() {
		super("Specified method is not supported.");
	}

}
