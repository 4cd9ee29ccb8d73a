/*
 * Holds the input for a bind request: one or more records plus the complete, failure and success
 * callbacks typed by ClientInputArgs. Records can be set singly or as an array, and both setters
 * reject keyless records. The single-record getter reads the first element of the same array. A
 * rebind flag, false by default, can only be read or set from inside the package.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;
import fm.core.ArrayExtensions;
import fm.core.StringExtensions;

public class BindArgs extends ClientInputArgs<BindCompleteArgs, BindFailureArgs, BindSuccessArgs> {
    
    /**
     * Backing array shared by the single-record and multi-record accessors.
     */
    private Record[] _records;
    private SingleCallback<BindCompleteArgs> onComplete;
    private SingleCallback<BindFailureArgs> onFailure;
    private SingleCallback<BindSuccessArgs> onSuccess;
    private Boolean rebind = false;

    @Override
    public SingleCallback<BindCompleteArgs> getOnComplete() {
        return onComplete;
    }
    
    @Override
    public SingleCallback<BindFailureArgs> getOnFailure() {
        return onFailure;
    }
    
    @Override
    public SingleCallback<BindSuccessArgs> getOnSuccess() {
        return onSuccess;
    }
    
    Boolean getRebind() {
        return rebind;
    }
    
    /**
     * Returns null when the array is null or empty. Otherwise it returns element 0, so after
     * setRecords with two records it yields the first.
     */
    public Record getRecord() {
        return _records != null && ArrayExtensions.getLength(_records) != 0 ? _records[0] : null;
    }
    
    public Record[] getRecords() {
        return _records;
    }
    
    @Override
    public void setOnComplete(SingleCallback<BindCompleteArgs> value) {
        onComplete = value;
    }
    
    @Override
    public void setOnFailure(SingleCallback<BindFailureArgs> value) {
        onFailure = value;
    }
    
    @Override
    public void setOnSuccess(SingleCallback<BindSuccessArgs> value) {
        onSuccess = value;
    }
    
    void setRebind(Boolean value) {
        rebind = value;
    }
    
    /**
     * A null value clears the records. Otherwise the record is wrapped in a one-element array, so
     * getRecords and getRecord then see the same record.
     */
    public void setRecord(Record value) throws ArgumentException {
        if (value == null) {
            _records = null;
        } else {
            if (StringExtensions.isNullOrEmpty(value.getKey())) {
                throw new ArgumentException("Records must have a key.");
            }
            _records = new Record[] { value };
        }
    }
    
    /**
     * Every element is checked before the assignment, so a null element or a keyless record throws
     * and leaves the previous records in place. A null array is accepted and clears them. The
     * array is stored as given, not copied.
     */
    public void setRecords(Record[] value) throws ArgumentNullException, ArgumentException {
        if (value != null) {
            for (Record record : value) {
                if (record == null) {
                    throw new ArgumentNullException();
                }
                if (StringExtensions.isNullOrEmpty(record.getKey())) {
                    throw new ArgumentException("Records must have a key.");
                }
            }
        }
        _records = value;
    }
    
}
