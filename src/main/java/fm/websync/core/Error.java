package fm.websync.core;

/**
* Provides a detailed description of an error
* that has occurred.
*/
public class Error extends Serializable {

  /**
  * Creates an {@link Error} instance from a previously
  * serialized JSON string.
  */
  public static Error fromJson(String errorJson) {
    return Serializer.deserializeError(errorJson);
  }

  private String _message;

  /**
  * A detailed description of the error that has
  * occurred.
  */
  public String getMessage() {
    return _message;
  }

  /**
  * A detailed description of the error that has
  * occurred.
  */
  public void setMessage(String value) {
    // The instance is marked dirty on every call, even when the new message equals the old one.
    super.setIsDirty(true);
    _message = value;
  }

  /**
  * Creates a JSON string representation of the 
  * the current instance.
  */
  public String toJson() {
    // The instance form and the static form share one path through Serializer.
    return toJson(this);
  }

  /**
  * Creates a JSON string representation of the 
  * the specified instance.
  */
  public static String toJson(Error error) {
    return Serializer.serializeError(error);
  }
}
