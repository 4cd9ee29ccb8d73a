package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArgumentOutOfRangeException;
import fm.core.ArrayListExtensions;
import fm.core.HashMapExtensions;

import java.util.ArrayList;
import java.util.HashMap;

/**
* A class representing a collection of extension
* values that persist on the server and are
* replicated to all clients in a channel.
*/
public class Extensions extends Serializable {

  /**
  * Creates an {@link Extensions} instance from a previously
  * serialized JSON string.
  */
  public static Extensions fromJson(String extensionsJson) {
    return Serializer.deserializeExtensions(extensionsJson);
  }

  private HashMap<String, String> extensionJsons;

  public Extensions() {
    this.setExtensionJsons(new HashMap<String, String>());
  }

  /**
  * The number of name value pairs in the collection.
  */
  public Integer getCount() {
    return HashMapExtensions.getCount(getExtensionJsons());
  }

  private HashMap<String, String> getExtensionJsons() {
    return extensionJsons;
  }

  /**
  * An array of the unique names for all items
  * in the collection.
  */
  public ArrayList<String> getNames() {
    // A HashMap backs the names, so their order is unspecified.
    return ArrayListExtensions.createArray(HashMapExtensions.getKeys(getExtensionJsons()));
  }

  /**
  * Gets a serialized JSON value paired with the
  * specified name in the collection.
  */
  public String getValueJson(String name) {
    // A missing name returns null. Stored values are never null, because setting null removes the
    // entry instead.
    if (getExtensionJsons().containsKey(name)) {
      return HashMapExtensions.getItem(getExtensionJsons()).get(name);
    }
    return null;
  }

  private void setExtensionJsons(HashMap<String, String> value) {
    extensionJsons = value;
  }

  /**
  * Sets a serialized JSON value on the specified name
  * in the collection.
  */
  public void setValueJson(String name, String valueJson) throws Exception, ArgumentException {
    // Wraps trySetValueJson: invalid JSON becomes an ArgumentException, and null removes the name.
    if (!trySetValueJson(name, valueJson)) {
      throw new ArgumentException("The value is not valid JSON.");
    }
  }

  /**
  * Creates a JSON string representation of the 
  * the current instance.
  */
  public String toJson() {
    return toJson(this);
  }

  /**
  * Creates a JSON string representation of the 
  * the specified instance.
  */
  public static String toJson(Extensions extensions) {
    return Serializer.serializeExtensions(extensions);
  }

  /**
  * Attempts to set a serialized JSON value on the
  * specified name in the collection.
  */
  public Boolean trySetValueJson(String name, String valueJson) throws Exception, ArgumentOutOfRangeException {
    // Null means delete. Removing a name that is absent changes nothing but still marks the
    // collection dirty.
    if (valueJson == null) {
      if (getExtensionJsons().containsKey(name)) {
        HashMapExtensions.remove(getExtensionJsons(), name);
      }
    }     else {
      // A rejected value leaves both the map and the dirty flag unchanged.
      if (!(BaseSerializer.isValidJson(valueJson))) {
        return false;
      }
      HashMapExtensions.getItem(getExtensionJsons()).put(name, valueJson);
    }
    // Every accepted call sets dirty, even when the stored value did not change.
    super.setIsDirty(true);
    return true;
  }
}
