/*
 * Keeps the records from a successful unbind in a single array, and the single-record accessors
 * read and write its first element. Both setters require each record to have a non-empty key, but
 * a null argument clears the records instead of throwing.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;
import fm.core.ArrayExtensions;

/**
 * Provides information about a successful call to Unbind.
 */
public class UnbindSuccessArgs extends ClientSuccessArgs
{
    private Record[] _records;

    public UnbindSuccessArgs()
    {

    }

    public Record getRecord()
    {
        // Yields null for a null or empty array; otherwise the first element, e.g. "a" after
        // setRecords with records keyed "a" and "b".
        return (_records != null && ArrayExtensions.getLength(_records) != 0) ? _records[0] : null;
    }

    public Record[] getRecords()
    {
        return _records;
    }

    /**
     * A keyed record replaces any earlier records with a one-element array.
     */
    public void setRecord(Record value) throws ArgumentException
    {
        if (value == null)
        {
            this._records = null;
        }
        else
        {
            if (fm.core.StringExtensions.isNullOrEmpty(value.getKey()))
            {
                throw new ArgumentException("Records must have a key.");
            }

            this._records = new Record[] { value };
        }
    }

    /**
     * Every element is checked before the assignment, so one bad record leaves the previous array
     * in place; null is stored as given.
     */
    public void setRecords(Record[] value) throws ArgumentNullException, ArgumentException
    {
        if (value != null)
        {
            for (Record record : value)
            {
                if (record == null)
                {
                    throw new ArgumentNullException();
                }

                if (fm.core.StringExtensions.isNullOrEmpty(record.getKey()))
                {
                    throw new ArgumentException("Records must have a key.");
                }
            }
        }

        this._records = value;
    }
}
