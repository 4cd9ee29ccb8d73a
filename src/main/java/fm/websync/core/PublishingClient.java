package fm.websync.core;

import fm.core.ArgumentNullException;

/** Represents the publishing client associated with a received Publication. */
public class PublishingClient extends Serializable {
    private BoundRecords boundRecords;

    private String _id;

    /**
     * Null when created with the no-argument constructor.
     */
    public String getId() { return this._id;}
    /**
     * Leaves the ID unset and does not mark the object dirty; the other constructors do through
     * setId.
     */
    public PublishingClient() {
    }

    /**
     * Creates the PublishingClient with the specified ID.
     * @param id The ID of the publishing client.
     */
    public PublishingClient(String id) {
        // No bound records are attached, so getBoundRecord will return null for every key.
        this(id, null);
    }

    /**
     * Creates the PublishingClient with the ID and BoundRecords.
     * @param id The ID of the publishing client.
     * @param boundRecords The initial BoundRecords object.
     */
    public PublishingClient(String id, BoundRecords boundRecords) {
        setId(id);
        setBoundRecords(boundRecords);
    }

    /**
     * Reconstructs a PublishingClient from a previously serialized Json-formatted string.
     * @param publishingClientJson The Json-formatted publishing client.
     */
    public static PublishingClient fromJson(String publishingClientJson) {
        // Deserialization is fully delegated to Serializer.
        return Serializer.deserializePublishingClient(publishingClientJson);
    }

    /**
     * Attempts to retrieve the bound record with the specified key.
     * @param key The bound record's key.
     * @returns A Record.
     */
    public Record getBoundRecord(String key) throws ArgumentNullException {
        // Returns null when no bound records are attached, without consulting the key.
        return getBoundRecords() == null ? null : getBoundRecords().getRecord(key);
    }

    /**
     * Gets the bound records associated with the publishing client.
     * @returns A BoundRecords object.
     */
    BoundRecords getBoundRecords() { return this.boundRecords;}

    /**
     * Attempts to retrieve the Json-formatted value of a bound record with the specified key.
     * @param key The bound record's key.
     * @returns A string.
     */
    public String getBoundValueJson(String key) throws ArgumentNullException {
        Record record = getBoundRecord(key);
        // Null both when no record exists for the key and when the record has no value.
        return record == null ? null : record.getValueJson();
    }

    /** Sets the bound records. */
    void setBoundRecords(BoundRecords value) { this.boundRecords = value; }

    /** Sets the client ID. */
    public void setId(String value) {
        _id = value;
        // Any ID change marks the object dirty, including the initial ID set by the constructors.
        super.setIsDirty(true);
    }

    /**
     * Converts the PublishingClient to Json representation.
     * @returns A Json-formatted string.
     */
    public String toJson() {
        return toJson(this);
    }

    /**
     * Converts the PublishingClient to Json representation.
     * @param publishingClient The PublishingClient to convert.
     * @returns A Json-formatted string.
     */
    public static String toJson(PublishingClient publishingClient) {
        return Serializer.serializePublishingClient(publishingClient);
    }

}
