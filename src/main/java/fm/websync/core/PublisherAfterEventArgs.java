package fm.websync.core;

/** Represents the base class for arguments passed into after publish events. */
public abstract class PublisherAfterEventArgs extends PublisherEventArgs {
    /** The exception that occurred during the server call, if any. */
    private Exception exception;

    /**
     * Null when the call succeeded.
     */
    public Exception getException() { return this.exception;}

    /** The latency of the request and response, in milliseconds. */
    private Integer latency; {
        // Stays 0 until raiseAfterEvent copies the measured latency in.
        latency = 0;
    }

    public Integer getLatency() { return this.latency;}

    /** The response from the server that indicates the results of the publish operation. */
    private Publication[] response;

    /**
     * Null when the call failed with an exception.
     */
    public Publication[] getResponse() { return this.response;}

    /** ctor called by derived classes. */
    protected PublisherAfterEventArgs() {
    }

    /** The exception that occurred during the server call, if any. */
    public void setException(Exception value) { this.exception = value; }

    /** The latency of the request and response, in milliseconds. */
    public void setLatency(Integer value) { this.latency = value; }

    /** The response from the server that indicates the results of the publish operation. */
    public void setResponse(Publication[] value) { this.response = value; }

}
