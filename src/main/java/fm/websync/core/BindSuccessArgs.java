/*
 * Success arguments for a bind: the records that were bound and whether this was a rebind. Record
 * validation matches BindArgs: null elements and keyless records are rejected. The single-record
 * getter reads the first element of the stored array, or returns null when that array is null or
 * empty.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;
import fm.core.ArrayExtensions;
import fm.core.StringExtensions;

public class BindSuccessArgs extends ClientSuccessArgs {
    
    private Record[] _records;
    private Boolean isRebind = false;

    public Boolean getIsRebind() {
        return isRebind;
    }
    
    public Record getRecord() {
        return _records != null && ArrayExtensions.getLength(_records) != 0 ? _records[0] : null;
    }
    
    public Record[] getRecords() {
        return _records;
    }
    
    void setIsRebind(Boolean value) {
        isRebind = value;
    }
    
    /**
     * A null value clears the records. A keyed record becomes a one-element array.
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
     * All elements are validated before the array is stored as given, so a failing check keeps the
     * old records. A null array clears them.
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
