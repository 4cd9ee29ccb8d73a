/*
 * Five modes, each paired with a fixed integer from 1 to 5. A lookup map filled once at class load
 * turns an integer back into its mode and returns null for any unknown value, such as 0.
 */
package fm.websync.core;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum JsonCheckerMode {
  Array(1),
  Done(2),
  Key(3),
  Object(4),
  String(5);
  private final int value;

  private JsonCheckerMode(int value) {
    this.value = value;
  }

  public int getAssignedValue() {
    return value;
  }

  private static final Map<Integer, JsonCheckerMode> lookup = new HashMap<Integer, JsonCheckerMode>();

  static {
    for (JsonCheckerMode s : EnumSet.allOf(JsonCheckerMode.class)) {
      lookup.put(s.getAssignedValue(), s);
    }
  }

  public static JsonCheckerMode getByAssignedValue(int assignedValue) {
    return lookup.get(assignedValue);
  }
}
