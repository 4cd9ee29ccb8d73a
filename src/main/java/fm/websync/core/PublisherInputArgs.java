package fm.websync.core;

import fm.core.NullableBoolean;

/**
 * Represents input arguments passed into the Publisher operation.
 * @param <TComplete> The type of callback arguments passed into the "onComplete" callback.
 * @param <TException> The type of callback arguments passed into the "onException" callback.
 */
public abstract class PublisherInputArgs<TComplete, TException> {
    /** The callback to call if the operation completes successfully. The "publish" operation calls this callback. */
    public abstract SingleCallback<TComplete> getOnComplete();
    /** The callback to call if the operation completes successfully. The "publish" operation calls this callback. */
    public abstract void setOnComplete(SingleCallback<TComplete> value);

    /**
     * The callback to call if the operation fails due to an exception. The "publish" operation calls this callback.
     * This callback will be passed the exception that occurred.
     */
    public abstract SingleCallback<TException> getOnException();
    /**
     * The callback to call if the operation fails due to an exception. The "publish" operation calls this callback.
     * This callback will be passed the exception that occurred.
     */
    public abstract void setOnException(SingleCallback<TException> value);

    /** Determines whether the call is synchronous. */
    private NullableBoolean synchronous;

    /**
     * Publisher resolves this through checkSynchronous before sending; the blocking publish
     * overloads set it to true.
     */
    public NullableBoolean getSynchronous() { return this.synchronous;}

    /**
     * Creates callback arguments with default values.
     */
    protected PublisherInputArgs() {
        // Starts as an unset NullableBoolean rather than null, so the value is decided when the
        // publish runs.
        synchronous = new NullableBoolean();
    }

    /** Determines whether the call is synchronous. */
    public void setSynchronous(NullableBoolean value) { this.synchronous = value; }

}
