package fm.websync.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Static helpers that build a SubscribedChannels from an array, a list or a set of channel names.
 */
public class SubscribedChannelsExtensions
{
    /**
     * Creates a new {@link SubscribedChannels} and initializes it with the specified {@link String}s.
     * @param channels The {@link String}s used to initialize the new instance of the {@link SubscribedChannels}.
     * @return A new {@link SubscribedChannels} initialized with the specified {@link String}s.
     */
    public static SubscribedChannels createSubscribedChannels(String[] channels)
    {
        // A null array throws NullPointerException when its length is read. Adding at index i
        // appends, because i always equals the current size. Null elements are kept.
        ArrayList<String> list = new ArrayList<String>(channels.length);

        for (int i = 0; i < channels.length; i++)
        {
            list.add(i, channels[i]);
        }

        return new SubscribedChannels(list);
    }

    /**
     * Creates a new {@link SubscribedChannels} and initializes it with the specified {@link String}s.
     * @param channels The {@link String}s used to initialize the new instance of the {@link SubscribedChannels}.
     * @return A new {@link SubscribedChannels} initialized with the specified {@link String}s.
     */
    public static SubscribedChannels createSubscribedChannels(ArrayList<String> channels)
    {
        // The list goes straight to the constructor, which builds its backing list through
        // createArray.
        return new SubscribedChannels(channels);
    }

    /**
     * Creates a new {@link SubscribedChannels} and initializes it with the specified {@link String}s.
     * @param channels The {@link String}s used to initialize the new instance of the {@link SubscribedChannels}.
     * @return A new {@link SubscribedChannels} initialized with the specified {@link String}s.
     */
    public static SubscribedChannels createSubscribedChannels(Set<String> channels)
    {
        // Order follows the set's iterator, so a HashSet gives no fixed order while a
        // LinkedHashSet keeps insertion order.
        ArrayList<String> list = new ArrayList<String>(channels.size());
        Iterator<String> iterator = channels.iterator();

        while (iterator.hasNext())
        {
            list.add(iterator.next());
        }

        return new SubscribedChannels(list);
    }
}
