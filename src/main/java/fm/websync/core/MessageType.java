/*
 * Enumerates message kinds, each carrying a fixed numeric code, with code 8 unassigned. A static
 * map built once from every constant lets getByAssignedValue turn a code back into its constant;
 * an unassigned code such as 8 returns null.
 */
package fm.websync.core;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MessageType {
    Connect(1),
    Disconnect(2),
    Bind(3),
    Unbind(4),
    Subscribe(5),
    Unsubscribe(6),
    Publish(7),
    Unknown(9);
    
    private int value;
    
    private MessageType(int value) {
        this.value = value;
    }
    
    private static final Map<Integer, MessageType> lookup = new HashMap<Integer, MessageType>();
    
    static {
        for (MessageType s : EnumSet.allOf(MessageType.class))
            lookup.put(s.getAssignedValue(), s);
    }
    
    public int getAssignedValue() {
        return value;
    }
    
    public static MessageType getByAssignedValue(int value) {
        return lookup.get(value);
    }
}
