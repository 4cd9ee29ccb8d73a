package fm.websync.core;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * A list of channel names backed by an ArrayList. Every method that changes the list also sets the
 * inherited dirty flag. Methods that only read leave the flag untouched.
 */
public class SubscribedChannels extends fm.websync.core.Serializable
{
    private ArrayList<String> list;

    /**
     * Constructs a new instance of the {@link SubscribedChannels} class.
     */
    public SubscribedChannels()
    {
        list = new ArrayList<String>();
    }

    /**
     * Constructs a new instance of the {@link SubscribedChannels} class that is empty and has the specified initial capacity.
     * @param capacity The number of items that the new list can initially store.
     */
    public SubscribedChannels(Integer capacity)
    {
        // The Integer is unboxed here, so a null capacity throws NullPointerException. A negative
        // capacity makes ArrayList throw IllegalArgumentException.
        list = new ArrayList<String>(capacity);
    }

    /**
     * Constructs a new instance of the {@link SubscribedChannels} class that contains items from the specified collection.
     * @param collection The collection whose items are copied to the new list.
     */
    public SubscribedChannels(Iterable<String> collection)
    {
        list = fm.core.ArrayListExtensions.createArray(collection);
    }

    /**
     * Creates a new instance of a {@link SubscribedChannels} from the JSON string specified.
     * @param subscribedChannelsJson A string containing the JSON to convert to a {@link SubscribedChannels}.
     * @return The {@link SubscribedChannels} represented by the specified JSON.
     * @see Serializer#deserializeSubscribedChannels(String)
     */
    public static SubscribedChannels fromJson(String subscribedChannelsJson)
    {
        return Serializer.deserializeSubscribedChannels(subscribedChannelsJson);
    }

    /**
     * Adds a {@link String} to the end of this {@link SubscribedChannels}.
     * @param channel The {@link String} to add to the end of this {@link SubscribedChannels}.
     * @see {@link ArrayList#add(Object)}
     */
    public void add(String channel)
    {
        list.add(channel);
        // The flag is set only after the list call returns, so a call that throws leaves the dirty
        // state as it was.
        super.setIsDirty(true);
    }

    /**
     * Removes all items from the current {@link SubscribedChannels}.
     * @see ArrayList#clear()
     */
    public void clear()
    {
        list.clear();
        // Marks the instance dirty even when the list was already empty.
        super.setIsDirty(true);
    }

    /**
     * Determines whether the current {@link SubscribedChannels} contains the item specified.
     * @param channel The {@link String} to locate in the {@link SubscribedChannels}.
     * @return {@code true} if the item is found in the {@link SubscribedChannels}; otherwise, {@code false}.
     * @see {@link ArrayList#contains(Object)}
     */
    public Boolean contains(String channel)
    {
        // Matching uses String.equals, so "/Chat" and "/chat" count as different channels.
        return list.contains(channel);
    }

    /**
     * Copies the entire {@link SubscribedChannels} to a compatible, one-dimensional array, starting at the specified index of the target
     * array.
     * @param array The one-dimensional {@link String} array that is the destination for the items copied from the current
     * {@link SubscribedChannels}.
     * @param arrayIndex The zero-based index in array at which copying begins.
     * @see fm.core.ArrayListExtensions#copyTo(ArrayList, Object[], Integer)
     */
    public void copyTo(String[] array, Integer arrayIndex)
    {
        fm.core.ArrayListExtensions.copyTo(list, array, arrayIndex);
    }
    
    /**
     * Gets the number of items contained in the {@link SubscribedChannels}.
     * @see fm.core.ArrayListExtensions#getCount(ArrayList)
     */
    public Integer getCount()
    {
        return fm.core.ArrayListExtensions.getCount(list);
    }

    /**
     * Returns an enumerator that can iterate through the {@link SubscribedChannels}.
     * @return An enumerator that can be used to iterate through the {@link SubscribedChannels}.
     * @see fm.core.ArrayListExtensions#getEnumerator(ArrayList)
     */
    public Enumeration<String> getEnumerator()
    {
        return fm.core.ArrayListExtensions.getEnumerator(list);
    }

    /**
     * Gets a value indicating whether the current {@link SubscribedChannels} is read-only.
     */
    public Boolean getIsReadOnly()
    {
        return false;
    }

    /**
     * Reading does not touch the dirty flag. Unboxing a null index throws NullPointerException
     * before any lookup.
     */
    public String getItem(Integer index)
    {
        return fm.core.ArrayListExtensions.getItem(list).get(index);
    }

    /**
     * Determines the index of a specific item in the {@link SubscribedChannels}.
     * @param channel The {@link String} to locate in the {@link SubscribedChannels}.
     * @return The index of item if found in the list; otherwise, -1.
     * @see {@link ArrayList#indexOf(Object)}
     */
    public Integer indexOf(String channel)
    {
        // The result is -1 when the channel is absent. When the channel appears twice, this gives
        // the earlier index.
        return list.indexOf(channel);
    }

    /**
     * Inserts an item to the {@link SubscribedChannels} at the specified index.
     * @param index The zero-based index at which item should be inserted.
     * @param channel The {@link String} to insert into the {@link SubscribedChannels}.
     * @see fm.core.ArrayListExtensions#insert(ArrayList, Integer, Object)
     */
    void insert(Integer index, String channel)
    {
        fm.core.ArrayListExtensions.insert(list, index, channel);
        super.setIsDirty(true);
    }

    /**
     * Removes the first occurrence of a specific item from the {@link SubscribedChannels}.
     * @param channel The {@link String} to remove from the {@link SubscribedChannels}.
     * @see {@link ArrayList#remove(Object)}
     */
    public Boolean remove(String channel)
    {
        Boolean removed;
        
        // ArrayList.remove(Object) drops only the first match, so a duplicate channel stays listed
        // once. Removing an absent channel leaves the instance clean.
        if (list.remove(channel))
        {
            super.setIsDirty(true);
            removed = true;
        }
        else
        {
            removed = false;
        }

        return removed;
    }
    
    /**
     * Removes the item at the specified index of the {@link SubscribedChannels}.
     * @param index The zero-based index of the item to remove.
     * @see fm.core.ArrayListExtensions#removeAt(ArrayList, Integer)
     */
    void removeAt(Integer index)
    {
        fm.core.ArrayListExtensions.removeAt(list, index);
        super.setIsDirty(true);
    }
    
    void setItem(Integer index, String value)
    {
        // The flag is set only if the write through getItem returns normally.
        fm.core.ArrayListExtensions.getItem(list).set(index, value);
        super.setIsDirty(true);
    }
    
    public String[] toArray()
    {
        // Returns a new array sized to the list. An empty list gives a zero-length array. Writing
        // into the result does not change the list.
        return list.toArray(new String[0]);
    }

    /**
     * Creates a JSON string representing the specified {@link SubscribedChannels}.
     * @param subscribedChannels The {@link SubscribedChannels} to convert to JSON.
     * @return A JSON string representing the specified {@link SubscribedChannels}.
     * @see Serializer#serializeSubscribedChannels(SubscribedChannels)
     */
    public static String toJson(SubscribedChannels subscribedChannels)
    {
        return Serializer.serializeSubscribedChannels(subscribedChannels);
    }

    /**
     * Creates a JSON string representing the current {@link SubscribedChannels}.
     * @return A JSON string representing the current {@link SubscribedChannels}.
     * @see #toJson(SubscribedChannels)
     */
    public java.lang.String toJson()
    {
        // Delegates to the static form, so both give the same serializer output.
        return toJson(this);
    }
}
