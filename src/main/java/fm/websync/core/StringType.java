/*
 * Package-level enum giving each constant an assigned number from 1 to 3, with a static map for
 * reverse lookup. getByAssignedValue returns null for any other number, such as 0 or 4.
 */
package fm.websync.core;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum StringType {
    None(1),
    Single(2),
    Double(3);

    private final int value;
    private static final Map<Integer, StringType> lookup = new HashMap<Integer, StringType>();

    public int getAssignedValue() {
        return this.value;
    }
    StringType(int enumValue) {
        this.value = enumValue;
    }

    static {
        for (StringType s : EnumSet.allOf(StringType.class)) {
            lookup.put(s.getAssignedValue(), s);
        }
    }

    public static StringType getByAssignedValue(int value) {
        return lookup.get(value);
    }
}
