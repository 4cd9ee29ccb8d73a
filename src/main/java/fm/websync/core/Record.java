package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArrayExtensions;
import fm.core.Global;
import fm.core.NullableBoolean;

import java.util.Objects;

/** Represents a shared record associated with a bound record. */
public class Record {
    /** Optional. The key that uniquely identifies the record. */
    private String key;

    public String getKey() { return this.key;}

    /** Optional. Indicates whether the record is private. */
    private NullableBoolean _private = new NullableBoolean();

    /**
     * Defaults to an unset NullableBoolean, not null, which hashCode relies on.
     */
    public NullableBoolean getPrivate() { return this._private;}

    private String _valueJson;

    public String getValueJson() { return this._valueJson;}

    public Record() {
    }

    /**
     * Creates the shared record using the key.
     * @param key The key that identifies the shared record.
     */
    public Record(String key) throws ArgumentException, Exception {
        // The value is left null, and the privacy flag is left unset.
        this(key, null);
    }

    /**
     * Creates the shared record using the key and Json-formatted value.
     * @param key The key that identifies the shared record.
     * @param valueJson The shared record's value in Json format.
     */
    public Record(String key, String valueJson) throws ArgumentException, Exception {
        this(key, valueJson, new NullableBoolean((Boolean)null));
    }

    /**
     * Creates the shared record using the specified values.
     * @param key The key that uniquely identifies the shared record.
     * @param valueJson The Json-formatted value of the shared record.
     * @param isPrivate Whether the record is private.
     */
    public Record(String key, String valueJson, NullableBoolean isPrivate) throws ArgumentException, Exception {
        // Goes through the setters, so an invalid JSON value throws ArgumentException during
        // construction.
        setKey(key);
        setValueJson(valueJson);
        setPrivate(isPrivate);
    }

    /**
     * The server-side value passes through setValueJson, so invalid JSON from the wire throws
     * here.
     */
    static Record fromBayeux(BayeuxRecord bayeuxRecord) throws ArgumentException, Exception {
        Record record = new Record();
        record.setKey(bayeuxRecord.getKey());
        record.setValueJson(bayeuxRecord.getValue());
        record.setPrivate(bayeuxRecord.getPrivate());

        return record;
    }

    static Record[] fromBayeuxMultiple(BayeuxRecord[] bayeuxRecords) throws ArgumentException, Exception {
        // The result has the same length as the input, with records converted in order.
        Record[] records = new Record[ArrayExtensions.getLength(bayeuxRecords)];

        for (Integer i = 0; i < ArrayExtensions.getLength(bayeuxRecords); i++)
            records[i] = fromBayeux(bayeuxRecords[i]);

        return records;
    }

    /**
     * Converts a Json-formatted string to a Record object.
     * @param recordJson The Json-formatted data returned from a call to toJson.
     * @returns A shared record.
     */
    public static Record fromJson(String recordJson) throws ArgumentException, Exception {
        return fromBayeux(BayeuxRecord.fromJson(recordJson));
    }

    /**
     * Converts a Json-formatted string of multiple Records to a Record object array.
     * @param recordJsons The Json-formatted data returned from a call to toJson.
     * @returns A record array.
     */
    public static Record[] fromJsonMultiple(String recordJsons) throws ArgumentException, Exception {
        return fromBayeuxMultiple(BayeuxRecord.fromJsonMultiple(recordJsons));
    }

    @Override
    public boolean equals(Object obj) {
        Record instance = (Record)Global.tryCast(obj, Record.class);
        if (instance == this) return true;
        return instance != null && Objects.equals(getKey(), instance.getKey()) && Objects.equals(getValueJson(), instance.getValueJson())
                && Objects.equals(getPrivate().getValue(), instance.getPrivate().getValue());
    }

    @Override
    public int hashCode() {
        // Example: with a null key and value, hash is 17 * 23 plus the privacy flag's hash, that
        // is 391 plus it. Int arithmetic wraps on overflow.
        Integer hash = 17;

        if (getKey() != null)
            hash = hash * 23 + getKey().hashCode();

        if (getValueJson() != null)
            hash = hash * 23 + getValueJson().hashCode();

        // Unlike key and value this is not null-checked, so setPrivate(null) makes hashCode throw.
        hash = hash * 23 + getPrivate().hashCode();
        return hash;
    }

    /** Optional. The key that uniquely identifies the record. */
    public void setKey(String value) { this.key = value; }

    /** Optional. Indicates whether the record is private. */
    public void setPrivate(NullableBoolean value) { this._private = value; }

    /**
     * Sets the Json-formatted value of the record.
     * @param value A Json-formatted string.
     */
    public void setValueJson(String value) throws ArgumentException, Exception {
        // Null is accepted; a non-null value must be valid JSON.
        if (value != null && !BaseSerializer.isValidJson(value))
            throw new ArgumentException("The value is not valid JSON.");

        // Assigned only after validation, so a rejected value keeps the old one.
        _valueJson = value;
    }

    /**
     * The reverse of fromBayeux: the key, the value and the privacy flag map one to one.
     */
    static BayeuxRecord toBayeux(Record record) throws ArgumentException, Exception {
        BayeuxRecord bayeuxRecord = new BayeuxRecord();
        bayeuxRecord.setKey(record.getKey());
        bayeuxRecord.setValue(record.getValueJson());
        bayeuxRecord.setPrivate(record.getPrivate());

        return bayeuxRecord;
    }

    static BayeuxRecord[] toBayeuxMultiple(Record[] records) throws ArgumentException, Exception {
        // The output keeps the input's length and order.
        BayeuxRecord[] bayeuxRecords = new BayeuxRecord[ArrayExtensions.getLength(records)];

        for (Integer i = 0; i < ArrayExtensions.getLength(records); i++)
            bayeuxRecords[i] = toBayeux(records[i]);

        return bayeuxRecords;
    }

    /**
     * Converts the shared record into Json-formatted data.
     * @param record The object to convert.
     * @returns A Json-formatted string.
     */
    public static String toJson(Record record) throws ArgumentException, Exception {
        return BayeuxRecord.toJson(toBayeux(record));
    }

    /**
     * Converts the shared record into Json-formatted data.
     * @returns A Json-formatted string.
     */
    public String toJson() throws ArgumentException, Exception {
        return toJson(this);
    }

    /**
     * Converts the shared record array into Json-formatted data.
     * @param records The records to convert.
     * @returns A Json-formatted string.
     */
    public static String toJsonMultiple(Record[] records) throws ArgumentException, Exception {
        return BayeuxRecord.toJsonMultiple(toBayeuxMultiple(records));
    }

}
