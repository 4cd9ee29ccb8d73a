package fm.websync.core;

/** The arguments passed into the callback when receiving the response. */
class PublisherResponseArgs {
    /** The exception, if an error occurred. */
    private Exception exception;

    /**
     * When set, getResponse is not filled by sendCallback.
     */
    public Exception getException() { return this.exception;}

    /** The latency of the request and response, in milliseconds. */
    private Integer latency; {
        latency = 0;
    }

    /**
     * Stays 0 when the transport reported an exception, because that path does not copy latency.
     */
    public Integer getLatency() { return this.latency;}

    /** The Publications. */
    private Publication[] response;

    public Publication[] getResponse() { return this.response;}

    /** The state passed into the publish operation. */
    private Object state;

    /**
     * Holds the PublicationArgs passed to send, so the callback can recover the caller's handlers.
     */
    public Object getState() { return this.state;}

    public PublisherResponseArgs() {
    }

    /** The exception, if an error occurred. */
    public void setException(Exception value) { this.exception = value; }

    /** The latency of the request and response, in milliseconds. */
    public void setLatency(Integer value) { this.latency = value; }

    /** The Publications. */
    public void setResponse(Publication[] value) { this.response = value; }

    /** The state passed into the publish operation. */
    public void setState(Object value) { this.state = value; }

}
