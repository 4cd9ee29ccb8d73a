/*
 * A hook taking a target, JSON name and JSON value; invoke does nothing.
 */
package fm.websync.core;

public class DeserializePropertyCallback<T> {
  public void invoke(T target, String nameJson, String valueJson) {
  }
}
