/*
 * Collects the channels to unsubscribe from and the callbacks for the request's outcome. A lone
 * channel and a channel array are both kept: setChannel mirrors its value into the array, and
 * getChannel prefers the array's first element. Both setters reject null and any channel not
 * starting with "/".
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;
import fm.core.ArrayExtensions;

/**
 * Represents the base class for arguments for any Unsubscribe invocation.
 */
public class UnsubscribeArgs extends ClientInputArgs<UnsubscribeCompleteArgs, UnsubscribeFailureArgs, UnsubscribeSuccessArgs>
{
    /**
     * Last value given to setChannel; getChannel reads it only when the array is null or empty.
     */
    private String _channel;

    /**
     * Replaced by a one-element array on each setChannel call.
     */
    private String[] _channels;

    private SingleCallback<UnsubscribeCompleteArgs> onComplete;

    private SingleCallback<UnsubscribeFailureArgs> onFailure;

    private SingleCallback<UnsubscribeSuccessArgs> onSuccess;
    
    public String getChannel()
    {
        // After setChannel("/c") then setChannels({"/a","/b"}), this gives "/a"; after
        // setChannel("/c") then an empty array, it falls back to "/c".
        return (this.getChannels() == null || ArrayExtensions.getLength(getChannels()) == 0) ? _channel : getChannels()[0];
    }

    public String[] getChannels()
    {
        return this._channels;
    }
    
    /**
     * The callback accessors store and return whatever is set, null included, with no checks.
     */
    @Override
    public SingleCallback<UnsubscribeCompleteArgs> getOnComplete()
    {
        return this.onComplete;
    }

    @Override
    public SingleCallback<UnsubscribeFailureArgs> getOnFailure()
    {
        return this.onFailure;
    }

    @Override
    public SingleCallback<UnsubscribeSuccessArgs> getOnSuccess()
    {
        return this.onSuccess;
    }

    /**
     * Checks run before any field changes, so a rejected value leaves both fields as they were; an
     * accepted one discards any earlier channels.
     */
    public void setChannel(String value) throws ArgumentNullException, ArgumentException
    {
        if (value == null )
        {
            throw new ArgumentNullException();
        }
        if (!(value.startsWith("/")))
        {
            throw new ArgumentException("Channels must start with a forward slash (/).");
        }
        _channel = value;
        setChannels(new String[]{_channel});
    }
    
    public void setChannels(String[] value) throws ArgumentNullException, ArgumentException
    {
        if (value == null)
        {
            throw new ArgumentNullException();
        }
        // One null or unprefixed element rejects the whole array; an empty array passes and makes
        // getChannel use _channel.
        for (String channel : value)
        {
            if (channel == null)
            {
                throw new ArgumentNullException();
            }
            if (!(channel.startsWith("/")))
            {
                throw new ArgumentException("Channels must start with a forward slash (/).");
            }
        }
        _channels = value;
    }
    
    @Override
    public void setOnComplete(SingleCallback<UnsubscribeCompleteArgs> value)
    {
        this.onComplete = value;
    }

    @Override
    public void setOnFailure(SingleCallback<UnsubscribeFailureArgs> value)
    {
        this.onFailure = value;
    }

    @Override
    public void setOnSuccess(SingleCallback<UnsubscribeSuccessArgs> value)
    {
        this.onSuccess = value;
    }
}
