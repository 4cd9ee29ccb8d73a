/*
 * Maps reconnect advice to and from the numbers its constants carry. The lookup map is built once,
 * when the enum class loads.
 */
package fm.websync.core;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The reconnect field of Bayeux advice: "retry", "handshake" or "none". Each constant carries a
 * fixed number starting at 1, looked up through getByAssignedValue.
 */
public enum BayeuxReconnectAdvice {
    Retry(1),
    Handshake(2),
    None(3);

    private final int value;

    private static final Map<Integer, BayeuxReconnectAdvice> lookup
            = new HashMap<Integer, BayeuxReconnectAdvice>();

    static {
        // Enum constants are built before the other static fields, so this block runs only after
        // every constant exists. That is also why the constructor can't add itself to lookup.
        for (BayeuxReconnectAdvice s : EnumSet.allOf(BayeuxReconnectAdvice.class)) {
            lookup.put(s.getAssignedValue(), s);
        }
    }

    private BayeuxReconnectAdvice(int value) {
        this.value = value;
    }

    public int getAssignedValue() {
        return value;
    }

    /**
     * An unmatched number returns null.
     */
    public static BayeuxReconnectAdvice getByAssignedValue(int value) {
        return lookup.get(value);
    }
}
