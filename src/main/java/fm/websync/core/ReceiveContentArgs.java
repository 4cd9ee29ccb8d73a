package fm.websync.core;

/** Represents arguments received as part of making an HTTP request. */
public class ReceiveContentArgs {
    /** Exception, if one occurred. */
    private Exception exception;

    /**
     * When set, readContent is not used by Publisher.
     */
    public Exception getException() { return this.exception;}

    /** The latency (time it takes from request to response) in milliseconds. */
    private Integer latency; {
        // Defaults to 0 until the transport records a measurement.
        latency = 0;
    }

    public Integer getLatency() { return this.latency;}

    /** The string read from the server. */
    private String readContent;

    /**
     * Null or empty content is read by Publisher as the server accepting the publications as
     * written.
     */
    public String getReadContent() { return this.readContent;}

    /** The send arguments used to perform the request. */
    private SendContentArgs sendArgs;

    public SendContentArgs getSendArgs() { return this.sendArgs;}

    /** The state passed into the send operation. */
    private Object state;

    /**
     * Whatever the sender put in SendContentArgs; for Publisher, a PublisherSendState.
     */
    public Object getState() { return this.state;}

    /** Exception, if one occurred. */
    public void setException(Exception value) { this.exception = value; }

    /** The latency (time it takes from request to response) in milliseconds. */
    public void setLatency(Integer value) { this.latency = value; }

    /** The string read from the server. */
    public void setReadContent(String value) { this.readContent = value; }

    /** The send arguments used to perform the request. */
    void setSendArgs(SendContentArgs value) { this.sendArgs = value; }

    /** The state passed into the send operation. */
    public void setState(Object value) { this.state = value; }

}
