package fm.websync.core;

/** The exception that is thrown as a result of a Publisher operation. */
public class PublisherException extends Exception {
    public PublisherException(String message) {
        // Also raised when the server's reply contains no publications.
        super(message);
    }
}
