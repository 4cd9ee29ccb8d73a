package fm.websync.core;

/** Represents the base class for arguments passed into callbacks that indicate the publish was successful. */
public abstract class PublisherCompleteArgs extends PublisherOutputArgs {
    /** ctor called by derived classes. */
    protected PublisherCompleteArgs() {
    }

}
