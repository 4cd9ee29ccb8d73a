package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;
import fm.core.ArrayExtensions;

/**
 * Represents the base class for arguments for any Unbind invocation.
 */
public class UnbindArgs extends ClientInputArgs<UnbindCompleteArgs, UnbindFailureArgs, UnbindSuccessArgs>
{
    /**
     * setRecord writes both fields. setRecords alone leaves _record unchanged.
     */
    private Record _record;

    private Record[] _records;

    private SingleCallback<UnbindCompleteArgs> onComplete;

    private SingleCallback<UnbindFailureArgs> onFailure;

    private SingleCallback<UnbindSuccessArgs> onSuccess;

    /**
     * Gets the method on the current {@link UnbindArgs} to be invoked on the client if the unbind
     * request completes without error.
     */
    @Override
    public SingleCallback<UnbindCompleteArgs> getOnComplete()
    {
        return this.onComplete;
    }

    /**
     * Gets the method on the current {@link UnbindArgs} to be invoked on the client if the unbind
     * request is not successful.
     */
    @Override
    public SingleCallback<UnbindFailureArgs> getOnFailure()
    {
        return this.onFailure;
    }

    /**
     * Gets the method on the current {@link UnbindArgs} to be invoked on the client if the unbind
     * request is successful.
     */
    @Override
    public SingleCallback<UnbindSuccessArgs> getOnSuccess()
    {
        return this.onSuccess;
    }

    public Record getRecord()
    {
        // _record is returned only when _records is null or empty. Example: setRecord(a), then
        // setRecords(new Record[0]), and getRecord still returns a.
        return (this.getRecords() == null || ArrayExtensions.getLength(getRecords()) == 0) ? _record : getRecords()[0];
    }

    public Record[] getRecords()
    {
        return this._records;
    }

    /**
     * Sets the method on the current {@link UnbindArgs} to be invoked on the client if the unbind
     * request completes without error.
     */
    @Override
    public void setOnComplete(SingleCallback<UnbindCompleteArgs> value)
    {
        this.onComplete = value;
    }

    /**
     * Sets the method on the current {@link UnbindArgs} to be invoked on the client if the unbind
     * request is not successful.
     */
    @Override
    public void setOnFailure(SingleCallback<UnbindFailureArgs> value)
    {
        this.onFailure = value;
    }

    /**
     * Sets the method on the current {@link UnbindArgs} to be invoked on the client if the unbind
     * request is successful.
     */
    @Override
    public void setOnSuccess(SingleCallback<UnbindSuccessArgs> value)
    {
        this.onSuccess = value;
    }

    /**
     * Both checks run before any field is written, so a rejected record leaves the previous state
     * intact.
     */
    public void setRecord(Record value) throws ArgumentNullException, ArgumentException
    {

        if (value == null)
        {
            throw new ArgumentNullException();
        }
        if (fm.core.StringExtensions.isNullOrEmpty(value.getKey()))
        {
            throw new ArgumentException("Records must have a key.");
        }
        _record = value;
        // Wrapping the record in a one-element array keeps getRecords consistent with getRecord.
        setRecords(new Record[] { _record });
    }

    public void setRecords(Record[] value) throws ArgumentNullException, ArgumentException
    {
        if (value == null)
        {
            throw new ArgumentNullException();
        }
        // One null or keyless element rejects the whole array, and _records keeps its old value.
        // An empty array passes.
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
        // The caller's array is stored by reference, so later changes to its elements are not
        // checked.
        _records = value;
    }

}
