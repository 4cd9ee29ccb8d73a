/*
 * Key/value record with a private flag, whose value must be JSON text. It serialises through
 * BayeuxSerializer like the message types, and each setter marks it dirty.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.NullableBoolean;

public class BayeuxRecord extends Serializable
{
    private String _key;
    /**
     * Empty holder by default, so getPrivate is non-null until setPrivate stores something else.
     */
    private NullableBoolean _private = new NullableBoolean();
    private String _value;

    public static BayeuxRecord fromJson(String recordJson)
    {
        return BayeuxSerializer.deserializeRecord(recordJson);
    }

    public static BayeuxRecord[] fromJsonMultiple(String recordsJson)
    {
        return BayeuxSerializer.deserializeRecordArray(recordsJson);
    }

    public String getKey()
    {
        return _key;
    }

    public NullableBoolean getPrivate()
    {
        return _private;
    }

    public String getValue()
    {
        return _value;
    }

    public void setKey(String value)
    {
        _key = value;
        super.setIsDirty(true);
    }

    public void setPrivate(NullableBoolean value)
    {
        _private = value;
        super.setIsDirty(true);
    }

    public void setValue(String value)
            throws ArgumentException, Exception
    {
        // Null clears the value without validation; invalid JSON throws before assignment, leaving
        // the old value and the dirty flag as they were.
        if (value != null && !BaseSerializer.isValidJson(value)) {
            throw new ArgumentException("The value is not valid JSON.");
        }

        _value = value;
        super.setIsDirty(true);
    }

    /**
     * Delegates to the static overload, which passes the record to BayeuxSerializer.
     */
    public String toJson()
    {
        return toJson(this);
    }

    public static String toJson(BayeuxRecord record)
    {
        return BayeuxSerializer.serializeRecord(record);
    }

    public static String toJsonMultiple(BayeuxRecord[] records)
    {
        return BayeuxSerializer.serializeRecordArray(records);
    }
}
