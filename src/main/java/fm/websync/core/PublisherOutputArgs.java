package fm.websync.core;

/** Represents the base class for arguments passed into callbacks that indicate the publish is complete. */
public abstract class PublisherOutputArgs {
    /** The latency of the request and response, in milliseconds. */
    private Integer latency; {
        // Remains 0 unless the publisher copies a measured latency in.
        latency = 0;
    }

    /**
     * In milliseconds, from the request's start to its response.
     */
    public Integer getLatency() { return this.latency;}

    /** The Publisher associated with the event. */
    private Publisher publisher;

    public Publisher getPublisher() { return this.publisher;}

    /** ctor called by derived classes. */
    protected PublisherOutputArgs() {
    }

    /** The latency of the request and response, in milliseconds. */
    public void setLatency(Integer value) { this.latency = value; }

    /** The Publisher associated with the event. */
    public void setPublisher(Publisher value) { this.publisher = value; }

}
