package fm.websync.core;

/** Represents the base class for publish event arguments. */
public abstract class PublisherEventArgs {
    /** Used to cancel the operation. If set to true, the operation will be cancelled. */
    private Boolean cancel; {
        // Defaults to false, so the operation proceeds unless a handler cancels.
        cancel = false;
    }

    /**
     * raiseBeforeEvent and raiseAfterEvent negate this value, so it must not be set to null.
     */
    public Boolean getCancel() { return this.cancel;}

    /** The Publisher associated with the event. */
    private Publisher publisher;

    public Publisher getPublisher() { return this.publisher;}

    /** ctor called by derived classes. */
    protected PublisherEventArgs() {
    }

    /** Used to cancel the operation. If set to true, the operation will be cancelled. */
    public void setCancel(Boolean value) { this.cancel = value; }

    /** The Publisher associated with the event. */
    public void setPublisher(Publisher value) { this.publisher = value; }

}
