/*
 * A hook taking a target list and raw JSON; invoke does nothing here.
 */
package fm.websync.core;

import java.util.ArrayList;

public class DeserializeObjectCallback<T> {
  public void invoke(ArrayList<T> target, String valueJson) {
  }
}
