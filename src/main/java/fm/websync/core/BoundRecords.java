/*
 * Keeps a map of records indexed by key. Any add, remove or replace that changes the map sets the
 * dirty flag through the inherited Serializable state. Adding and setting both overwrite the
 * record's own key with the map key, so a stored record's key matches its entry. Records can be
 * read by key, listed, copied out as fresh Record objects, or converted to and from JSON through
 * Serializer. getIsReadOnly returns true, and only the private clear consults it.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentNullException;
import fm.core.ArgumentOutOfRangeException;
import fm.core.ArrayExtensions;
import fm.core.HashMapExtensions;
import fm.core.Holder;
import fm.core.NotSupportedException;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;

public class BoundRecords extends Serializable {
    
    /**
     * Package-private so that BoundRecordsExtensions can hand out this live map.
     */
    HashMap<String, Record> hash = new HashMap<String, Record>();
    
    /**
     * Rejects a null key, a null record and a record with no JSON value before the map is touched.
     * Insertion goes through HashMapExtensions.add, whereas setRecord stores with put directly.
     */
    public void add(String key, Record record) throws ArgumentNullException, ArgumentException {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        if (record == null) {
            throw new ArgumentNullException("record");
        }
        if (record.getValueJson() == null) {
            throw new ArgumentException("The record must specify a value in JSON format.");
        }
        // Overwrites the caller's record key with the given key, so the map key and the record key
        // stay equal.
        record.setKey(key);
        HashMapExtensions.add(this.hash, key, record);
        super.setIsDirty(true);
    }
    
    /**
     * Uses the record's own key. A null key is rejected by the two-argument add, and a null record
     * throws NullPointerException at getKey.
     */
    public void add(Record record) throws ArgumentNullException, ArgumentException {
        this.add(record.getKey(), record);
        super.setIsDirty(true);
    }
    
    /**
     * Throws whenever getIsReadOnly reports true, which it does in this class. Otherwise it sets
     * the dirty flag only when at least one entry was removed.
     */
    private void clear() throws NotSupportedException {
        if (this.getIsReadOnly()) {
            throw new NotSupportedException();
        }
        if (HashMapExtensions.getCount(this.hash) > 0) {
            this.hash.clear();
            super.setIsDirty(true);
        }
    }
    
    /**
     * Builds a new BoundRecords whose map holds the same Record objects, not copies, and does not
     * mark it dirty. Contrast copyTo, which creates a new Record for each entry.
     */
    @Override
    public BoundRecords clone() {
        BoundRecords records = new BoundRecords();
        for (Record record : HashMapExtensions.getValues(this.hash)) {
            HashMapExtensions.add(records.hash, record.getKey(), record);
        }
        return records;
    }
    
    /**
     * True only when the map holds this exact instance under the record's key, so an equal but
     * distinct record gives false. A null key throws; a null record throws NullPointerException.
     */
    public Boolean contains(Record record) throws ArgumentException {
        if (record.getKey() == null) {
            throw new ArgumentException("The record must specify a key.");
        }
        return this.hash.containsKey(record.getKey()) && HashMapExtensions.getItem(this.hash).get(record.getKey()) == record;
    }
    
    public Boolean containsKey(String key) {
        return this.hash.containsKey(key);
    }
    
    /**
     * Sizes the array to the current count so that copyTo's capacity check passes at index 0. An
     * empty map yields an empty array.
     */
    public Record[] copyOut() throws ArgumentNullException, ArgumentException, ArgumentOutOfRangeException, Exception {
        Record[] array = new Record[HashMapExtensions.getCount(this.hash)];
        this.copyTo(array, 0);
        return array;
    }
    
    /**
     * Writes new Record objects rather than the stored ones, copying the key, JSON value and
     * private flag of each entry in the order getValues returns them.
     */
    public void copyTo(Record[] array, Integer arrayIndex) throws ArgumentNullException, ArgumentOutOfRangeException, ArgumentException, Exception {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (arrayIndex < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex");
        }
        // Example: with 3 records and arrayIndex 2, the array needs a length of at least 5; a
        // length of 4 throws.
        if (arrayIndex + HashMapExtensions.getCount(this.hash) > ArrayExtensions.getLength(array)) {
            throw new ArgumentException("The number of records in the source BoundRecords is greater than the available space from arrayIndex to the end of the destination array.");
        }
        for (Record record : HashMapExtensions.getValues(hash)) {
            Record copy = new Record();
            copy.setKey(record.getKey());
            copy.setValueJson(record.getValueJson());
            copy.setPrivate(record.getPrivate());
            array[arrayIndex] = copy;
            arrayIndex++;
        }
    }
    
    public static BoundRecords fromJson(String boundRecordsJson) {
        return Serializer.deserializeBoundRecords(boundRecordsJson);
    }
    
    public Integer getCount() {
        return HashMapExtensions.getCount(this.hash);
    }
    
    /**
     * The enumeration runs over a copied-out array, so it sees a snapshot of copies, not the live
     * records.
     */
    private Enumeration getEnumerator() throws ArgumentNullException, ArgumentException, ArgumentOutOfRangeException, Exception {
        return ArrayExtensions.getEnumerator(this.copyOut());
    }
    
    /**
     * Hard-coded to true, which makes clear throw whenever it is called.
     */
    public Boolean getIsReadOnly() {
        return true;
    }
    
    public Record getItem(String key) throws ArgumentNullException {
        return this.getRecord(key);
    }
    
    public Collection<String> getKeys() {
        return HashMapExtensions.getKeys(this.hash);
    }
    
    public Record getRecord(String key) throws ArgumentNullException {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        // An absent key yields null rather than an exception.
        return this.hash.containsKey(key) ? HashMapExtensions.getItem(this.hash).get(key) : null;
    }
    
    public Collection<Record> getRecords() {
        return HashMapExtensions.getValues(this.hash);
    }
    
    /**
     * Removes whatever entry has this record's key, even a different instance, unlike contains,
     * which compares instances. The dirty flag is set only if an entry was removed.
     */
    public Boolean remove(Record record) {
        Boolean removed;
        if (HashMapExtensions.remove(this.hash, record.getKey())) {
            super.setIsDirty(true);
            removed = true;
        } else {
            removed = false;
        }
        return removed;
    }
    
    /**
     * Returns false and leaves the dirty flag untouched when the key is absent.
     */
    public Boolean remove(String key) throws ArgumentNullException {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        Boolean removed;
        if (HashMapExtensions.remove(this.hash, key)) {
            super.setIsDirty(true);
            removed = true;
        } else {
            removed = false;
        }
        return removed;
    }
    
    public void setItem(String key, Record value) throws ArgumentNullException {
        this.setRecord(key, value);
    }
    
    /**
     * Acts as add-or-replace. A null record, or one without a JSON value, removes the key instead,
     * setting the dirty flag only if an entry existed.
     */
    public void setRecord(String key, Record record) throws ArgumentNullException {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        if (record == null || record.getValueJson() == null) {
            if (this.hash.containsKey(key)) {
                HashMapExtensions.remove(this.hash, key);
                super.setIsDirty(true);
            }
        } else {
            // As in add, the record's key is overwritten with the map key before the record is
            // stored with put.
            record.setKey(key);
            HashMapExtensions.getItem(this.hash).put(key, record);
            super.setIsDirty(true);
        }
    }
    
    /**
     * Instance form of the static toJson, which serializes through Serializer.
     */
    public String toJson() {
        return BoundRecords.toJson(this);
    }
    
    public static String toJson(BoundRecords boundRecords) {
        return Serializer.serializeBoundRecords(boundRecords);
    }
    
    /**
     * Fills the holder through HashMapExtensions.tryGetValue and returns that result. Unlike
     * getRecord, no null-key check is made here.
     */
    public Boolean tryGetRecord(String key, Holder<Record> record) {
        return HashMapExtensions.tryGetValue(this.hash, key, record);
    }
    
}
