/*
 * Keeps the channels from a successful unsubscribe in a single array, with single-channel
 * accessors over its first element. Any channel given must start with "/", while a null argument
 * clears the channels instead of throwing.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;
import fm.core.ArrayExtensions;

/**
 * Provides information about a successful call to Unsubscribe. 
 */
public class UnsubscribeSuccessArgs extends ClientSuccessArgs 
{
    private String[] _channels;
    
    public String getChannel()
    {
        // Yields null for a null or empty array, else the first channel.
        return (_channels == null || ArrayExtensions.getLength(_channels) == 0) ? null : _channels[0];
    }
    
    public String[] getChannels()
    {
        return _channels;
    }
    
    /**
     * An accepted channel replaces any earlier channels with a one-element array built by
     * setChannels.
     */
    public void setChannel(String value) throws ArgumentException
    {
        if (value == null)
        {
            this._channels = null;
        }
        else
        {
            if (!(value.startsWith("/")))
            {
                throw new ArgumentException("Channels must start with a forward slash (/).");
            }
            
            this.setChannels(new String[] {value});
        }
    }
    
    public void setChannels(String[] value) throws ArgumentNullException, ArgumentException
    {
        // Each element is checked before the assignment, so a failure keeps the previous array;
        // null is stored as given.
        if (value != null)
        {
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
        }
        
        this._channels = value;
    }
}
