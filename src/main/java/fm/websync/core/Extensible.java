package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.HashMapExtensions;
import fm.core.Holder;

import java.util.HashMap;

/**
* Represents an Extensible object that supports
* the use of the Extensions collection.
*/
public abstract class Extensible {

  /**
  * The extension name used when setting a value that
  * should be replicated across the server to all clients
  * in a channel.
  */
  public static String publishingClientExtensionName = "fm.publishingClient";

  /**
  * The extension name used for globally sharing
  * meta data with the server and all clients
  * in a channel.
  */
  public static String metaExtensionName = "fm.meta";

  private static String lastClientIdExtensionName = "fm.lcid";

  private Extensions _extensions = new Extensions();

  private HashMap<String, Object> dynamicProperties = new HashMap<String, Object>();

  protected Extensible() {
  }

  /**
   * The cast is unchecked. A stored value of another type only fails, with ClassCastException,
   * where the caller uses the result.
   */
  public <T> T getDynamicPropertyValue(String name, Class<T> type) {
    Holder<Object> itemHolder = new Holder<Object>(null);
    if (!HashMapExtensions.tryGetValue(dynamicProperties, name, itemHolder)) {
      // Resets the holder so that a missing name always yields null.
      itemHolder.setValue(null);
    }
    return (T)itemHolder.getValue();
  }

  /**
  * The Extensions collection which will persist
  * values on the server and all clients in the channel.
  */
  public Extensions getExtensions() {
    return _extensions;
  }

  /**
  * Gets the serialized JSON value of the specified
  * extension name.
  */
  public String getExtensionValueJson(String name) {
    return getExtensions().getValueJson(name);
  }

  public String getMetaJson() {
    // Uses the same name as metaExtensionName, written as a literal. Changing one requires
    // changing the other.
    return getExtensions().getValueJson("fm.meta");
  }

  public <T> void setDynamicPropertyValue(String name, T value, Class<T> type) {
    HashMapExtensions.getItem(dynamicProperties).put(name, value);
  }

  /**
   * Null is replaced by an empty collection, so getExtensions never returns null.
   */
  public void setExtensions(Extensions value) {
    if (value == null) {
      _extensions = new Extensions();
    }     else {
      _extensions = value;
    }
  }

  /**
  * Set the serialized JSON value of the specified
  * extension name.
  */
  public void setExtensionValueJson(String name, String valueJson) throws Exception, ArgumentException {
    getExtensions().setValueJson(name, valueJson);
  }

  /**
   * Throws ArgumentException when value is non-null and not valid JSON. A null value removes the
   * meta entry.
   */
  public void setMetaJson(String value) throws Exception, ArgumentException {
    getExtensions().setValueJson("fm.meta", value);
  }
}
