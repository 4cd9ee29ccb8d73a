package fm.websync.core;

import fm.core.ArgumentNullException;

/**
 * A client id plus optional bound records. Only setId marks the instance dirty. Replacing the
 * bound records does not.
 */
public class SubscribedClient extends fm.websync.core.Serializable
{
    private String _id;
    private BoundRecords boundRecords;

    /**
     * Constructs a new instance of the {@link SubscribedClient} class.
     */
    public SubscribedClient()
    {
    }

    /**
     * Constructs a new instance of the {@link SubscribedClient} class with the specified client id.
     * @param id The client id of this {@link SubscribedClient}.
     * @see #setId(String)
     */
    public SubscribedClient(String id)
    {
        // Passes null records, so getBoundRecord returns null until records are set.
        this(id, null);
    }

    /**
     * Constructs a new instance of the {@link SubscribedClient} class with the specified client id and bound records.
     * @param id The client id of this {@link SubscribedClient}.
     * @param boundRecords The records that are bound to this {@link SubscribedClient}.
     * @see #setBoundRecords(BoundRecords)
     * @see #setId(String)
     */
    public SubscribedClient(String id, BoundRecords boundRecords)
    {
        // setId marks the instance dirty, so any instance built with an id starts dirty. The
        // no-argument constructor does not start dirty.
        this.setId(id);
        this.setBoundRecords(boundRecords);
    }

    /**
     * Creates a new instance of a {@link SubscribedClient} from the JSON string specified.
     * @param subscribedClientJson A string containing the JSON to convert to a {@link SubscribedClient}.
     * @return The {@link SubscribedClient} represented by the specified JSON.
     * @see Serializer#deserializeSubscribedClient(java.lang.String)
     */
    public static SubscribedClient fromJson(String subscribedClientJson)
    {
        return Serializer.deserializeSubscribedClient(subscribedClientJson);
    }

    /**
     * Creates a new array of {@link SubscribedClient}s from the JSON string specified.
     * @param subscribedClientsJson A string containing the JSON to convert to an array of {@link SubscribedClient}s.
     * @return An array of {@link SubscribedClient}s represented by the specified JSON.
     * @see Serializer#deserializeSubscribedClientArray(java.lang.String)
     */
    public static SubscribedClient[] fromJsonMultiple(String subscribedClientsJson)
    {
        return Serializer.deserializeSubscribedClientArray(subscribedClientsJson);
    }

    /**
     * Gets the bound record at the specified key for this {@link SubscribedClient}.
     * @param key The key of the bound record to retrieve.
     * @return A {@link Record} containing the bound record at the specified key for this {@link SubscribedClient}.
     * @throws ArgumentNullException
     * @see BoundRecords#getRecord(String)
     * @see #getBoundValueJson(String)
     */
    public Record getBoundRecord(String key) throws ArgumentNullException
    {
        // With no BoundRecords this returns null even for a null key. The declared
        // ArgumentNullException can only come from BoundRecords.getRecord, since the key is not
        // checked here.
        return (this.getBoundRecords() == null) ? null : this.getBoundRecords().getRecord(key);
    }

    /**
     * Gets the {@link BoundRecords} for this {@link SubscribedClient}.
     * @return A {@link BoundRecords} for this {@link SubscribedClient}.
     * @see BoundRecords
     */
    BoundRecords getBoundRecords()
    {
        return boundRecords;
    }

    /**
     * Gets the bound record value as a JSON string at the specified key for this {@link SubscribedClient}.
     * @param key The key of the bound record value to retrieve.
     * @return A JSON string representation of the bound record value at the specified key for this {@link SubscribedClient}.
     * @throws ArgumentNullException
     * @see Record#getValueJson()
     * @see #getBoundRecord(String)
     */
    public String getBoundValueJson(String key) throws ArgumentNullException
    {
        Record boundRecord = this.getBoundRecord(key);
        // Returns null both when no records are bound and when the key has no record, so callers
        // cannot tell the two cases apart.
        return (boundRecord == null) ? null : boundRecord.getValueJson();
    }

    /**
     * Gets the client id for this {@link SubscribedClient}.
     * @return A {@link String} containing the id of this {@link SubscribedClient}.
     * @see #setId(java.lang.String)
     */
    public String getId()
    {
        return _id;
    }

    /**
     * Sets the {@link BoundRecords} for this {@link SubscribedClient}.
     * @param value A {@link BoundRecords} to set this {@link SubscribedClient} to.
     * @see #getBoundRecords()
     */
    void setBoundRecords(BoundRecords value)
    {
        this.boundRecords = value;
    }

    /**
     * Sets the client id for this {@link SubscribedClient}.
     * @param value A {@link String} containing the id of this {@link SubscribedClient}.
     * @see #getId()
     */
    public void setId(String value)
    {
        _id = value;
        // Marks the instance dirty even when the new id equals the old one.
        super.setIsDirty(true);
    }

    /**
     * Creates a JSON string representing the current {@link SubscribedClient}.
     * @return A JSON string representing the current {@link SubscribedClient}.
     * @see #toJson(SubscribedClient)
     */
    public String toJson()
    {
        return toJson(this);
    }

    /**
     * Creates a JSON string representing the specified {@link SubscribedClient}.
     * @param subscribedClient The {@link SubscribedClient} to convert to JSON.
     * @return A JSON string representing the specified {@link SubscribedClient}.
     * @see Serializer#serializeSubscribedClient(SubscribedClient)
     */
    public static String toJson(SubscribedClient subscribedClient)
    {
        return Serializer.serializeSubscribedClient(subscribedClient);
    }

    /**
     * Creates a JSON string representing the specified array of {@link SubscribedClient}s.
     * @param subscribedClients The array of {@link SubscribedClient}s to convert to JSON.
     * @return A JSON string representing the specified array of {@link SubscribedClient}s.
     * @see Serializer#serializeSubscribedClientArray(SubscribedClient[])
     */
    public static String toJsonMultiple(SubscribedClient[] subscribedClients)
    {
        return Serializer.serializeSubscribedClientArray(subscribedClients);
    }
}
