package fm.websync.core;

/** Represents the base class for arguments passed into before publish events. */
public abstract class PublisherBeforeEventArgs extends PublisherEventArgs {
    /** ctor called by derived classes. */
    protected PublisherBeforeEventArgs() {
    }

}
