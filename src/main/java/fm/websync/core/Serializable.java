/*
 * Abstract base that caches a serialized string form of an object alongside two flags, serialized
 * and dirty. The constructor starts both flags false. Storing the string through setSerialized
 * marks the object serialized and clears the dirty flag in the same call. Subclasses raise or read
 * the dirty flag through the protected accessors.
 */
package fm.websync.core;

public abstract class Serializable {
    protected Serializable() {
        setIsSerialized(false);
        setIsDirty(false);
    }

    /**
     * @visibility Package
     */
    Boolean getIsSerialized() {
        return isSerialized;
    }

    /**
     * @visibility Protected
     */
    protected void setIsDirty(Boolean value) {
        isDirty = value;
    }

    /**
     * @visibility Package
     */
    String getSerialized() {
        return _serialized;
    }

    /**
     * @visibility Package
     */
    void setSerialized(String value) {
        _serialized = value;
        setIsSerialized(true);
        setIsDirty(false);
    }

    /**
     * @visibility Protected
     */
    protected Boolean getIsDirty() {
        return isDirty;
    }

    private Boolean isDirty = false;
    private Boolean isSerialized = false;
    private String _serialized;


    /**
     * @visibility Package
     */
    void setIsSerialized(Boolean value) {
        isSerialized = value;
    }
}
