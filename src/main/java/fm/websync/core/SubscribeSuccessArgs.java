/*
 * Success details for a subscribe call: the subscribed channels, under the same validation rules
 * as SubscribeArgs, and a resubscribe flag that only package code can set.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;
import fm.core.ArrayExtensions;

public class SubscribeSuccessArgs extends ClientSuccessArgs {
    /**
     * First channel, or null when channels are unset or the array is empty.
     */
    public String getChannel() {
        return this._channels != null && ArrayExtensions.getLength(this._channels) != 0 ? this._channels[0] : null;
    }

    /**
     * Null clears all channels; any other value must start with a slash and is stored as a
     * one-element array through setChannels.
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
     * Validation finishes before the assignment, so a null element or one lacking a leading slash
     * throws and leaves the earlier array unchanged. The array is kept as given, not copied.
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

    public Boolean getIsResubscribe() {
        return isResubscribe;
    }

    /**
     * @visibility Package
     */
    void setIsResubscribe(Boolean value) {
        isResubscribe = value;
    }

    private Boolean isResubscribe = false;
    private String[] _channels;
}
