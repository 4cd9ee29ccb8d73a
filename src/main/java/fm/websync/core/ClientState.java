package fm.websync.core;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Assigned values 1 to 3 are independent of ordinal order.
 */
public enum ClientState {
	Connected(1),
	Connecting(2),
	Disconnected(3);
	
	private final int value;
	private static final Map<Integer,ClientState> lookup 
    	= new HashMap<Integer,ClientState>();

	static {
	     // Runs after all constants exist, so every state is registered under its assigned value.
	     for(ClientState s : EnumSet.allOf(ClientState.class))
	          lookup.put(s.getAssignedValue(), s);
	}

	
	private ClientState(int value) {
		this.value = value;
	}
	
	//Not guaranteed to be same as Ordinal. Allows assignment to a non-sequential value.
	public int getAssignedValue() {
		return this.value;
	}
	
	//Not guaranteed to be same as Ordinal. Allows assignment to a non-sequential value.
	public static ClientState getByAssignedValue(int assignedValue) {
		// Returns null for any value other than 1, 2 or 3.
		return lookup.get(assignedValue);
	}
	
}
