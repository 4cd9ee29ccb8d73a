/*
 * Holds the input for a subscribe call: one or more channels, a receive callback, the complete,
 * failure and success callbacks required by ClientInputArgs, and a package-only resubscribe flag.
 * Both channel setters validate before storing, so a rejected value leaves the previous channels
 * in place.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;
import fm.core.ArrayExtensions;

public class SubscribeArgs extends ClientInputArgs<SubscribeCompleteArgs, SubscribeFailureArgs, SubscribeSuccessArgs> {
    public String getChannel() {
        // Returns the first channel, or null when channels are unset or the array is empty, so a
        // caller that set several channels sees only the first here.
        return this._channels != null && ArrayExtensions.getLength(this._channels) != 0 ? this._channels[0] : null;
    }

    /**
     * Null clears every channel. A non-null value is checked here and again inside setChannels,
     * then stored as a one-element array; for example "/chat" becomes {"/chat"}.
     */
    public void setChannel(String value) throws ArgumentException {
        if (value == null) {
            this._channels = null;
        }
        else {
            if (!value.startsWith("/")) {
                throw new ArgumentException("Channels must start with a forward slash (/).");
            }

            setChannels(new String[] { value });
        }
    }

    public String[] getChannels() {
        return _channels;
    }

    /**
     * Null is accepted and clears the channels, and so is an empty array, after which getChannel
     * returns null. Every element must be non-null and start with a slash: "/a" passes, while "a"
     * throws ArgumentException. The array is stored as given, not copied.
     */
    public void setChannels(String[] value) throws ArgumentNullException, ArgumentException {
        if (value != null) {
            for (String channel : value) {
                if (channel == null) {
                    throw new ArgumentNullException();
                }

                if (!channel.startsWith("/")) {
                    throw new ArgumentException("Channels must start with a forward slash (/).");
                }
            }
        }

        this._channels = value;
    }

    public SingleCallback<ReceiveArgs> getOnReceive() {
        return onReceive;
    }

    public void setOnReceive(SingleCallback<ReceiveArgs> value) {
        onReceive = value;
    }

    @Override
    public SingleCallback<SubscribeCompleteArgs> getOnComplete() {
        return onComplete;
    }

    @Override
    public void setOnComplete(SingleCallback<SubscribeCompleteArgs> value) {
        this.onComplete = value;
    }

    @Override
    public SingleCallback<SubscribeFailureArgs> getOnFailure() {
        return onFailure;
    }

    @Override
    public void setOnFailure(SingleCallback<SubscribeFailureArgs> value) {
        onFailure = value;
    }

    @Override
    public SingleCallback<SubscribeSuccessArgs> getOnSuccess() {
        return onSuccess;
    }

    @Override
    public void setOnSuccess(SingleCallback<SubscribeSuccessArgs> value) {
        onSuccess = value;
    }

    /**
     * @visibility Package
     */
    Boolean getResubscribe() {
        return resubscribe;
    }

    /**
     * @visibility Package
     */
    void setResubscribe(Boolean value) {
        resubscribe = value;
    }

    private SingleCallback<ReceiveArgs> onReceive;
    private SingleCallback<SubscribeCompleteArgs> onComplete;
    private SingleCallback<SubscribeFailureArgs> onFailure;
    private SingleCallback<SubscribeSuccessArgs> onSuccess;
    private Boolean resubscribe = false;
    private String[] _channels;
}
