/*
 * Enumerates the Bayeux connection types with fixed integer codes 1 to 4, and keeps a static map
 * from code to constant so a stored integer can be turned back into its constant.
 */
package fm.websync.core;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum BayeuxConnectionType {
    LongPolling(1),
    CallbackPolling(2),
    IFrame(3),
    Flash(4);

    private final int value;

    private static final Map<Integer, BayeuxConnectionType> lookup
            = new HashMap<Integer, BayeuxConnectionType>();

    static {
        // Filled once during class initialisation; getByAssignedValue returns null for any code
        // not in the map, for example 0 or 5.
        for (BayeuxConnectionType s : EnumSet.allOf(BayeuxConnectionType.class)) {
            lookup.put(s.getAssignedValue(), s);
        }
    }

    private BayeuxConnectionType(int value) {
        this.value = value;
    }

    public int getAssignedValue() {
        return value;
    }

    public static BayeuxConnectionType getByAssignedValue(int value) {
        return lookup.get(value);
    }
}
