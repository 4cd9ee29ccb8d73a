package fm.websync.core;

/** Represents the base class for arguments passed into callbacks that indicate the operation failed due to an exception. */
public abstract class PublisherExceptionArgs extends PublisherOutputArgs {
    /** The exception that was thrown as part of the operation. */
    private Exception exception;

    /**
     * Either the transport's exception or a PublisherException for an unusable server reply.
     */
    public Exception getException() { return this.exception;}

    /** ctor called by derived classes. */
    protected PublisherExceptionArgs() {
    }

    /** The exception that was thrown as part of the operation. */
    public void setException(Exception value) { this.exception = value; }

}
