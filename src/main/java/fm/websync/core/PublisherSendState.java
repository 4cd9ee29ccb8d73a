package fm.websync.core;

/**
 * Carries a publish's context through the asynchronous HTTP request and back into sendCallback.
 */
class PublisherSendState {
    /** The callback to call when complete. */
    private SingleCallback<PublisherResponseArgs> callback;

    public SingleCallback<PublisherResponseArgs> getCallback() { return this.callback;}

    /** The state object. */
    private Object state;

    public Object getState() { return this.state;}

    /** The publications being written. */
    private Publication[] writePublications;

    /**
     * Returned as the result when the server replies with empty content.
     */
    public Publication[] getWritePublications() { return this.writePublications;}

    public PublisherSendState() {
    }

    /** The callback to call when complete. */
    public void setCallback(SingleCallback<PublisherResponseArgs> value) { this.callback = value; }

    /** The state object. */
    public void setState(Object value) { this.state = value; }

    /** The publications being written. */
    public void setWritePublications(Publication[] value) { this.writePublications = value; }

}
