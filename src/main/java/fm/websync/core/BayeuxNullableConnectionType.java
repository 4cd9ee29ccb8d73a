/*
 * Nullable wrapper for BayeuxConnectionType that can be built empty, from a constant, or from its
 * integer code.
 */
package fm.websync.core;

import fm.core.Nullable;

public class BayeuxNullableConnectionType extends Nullable<BayeuxConnectionType> {
    public BayeuxNullableConnectionType() {
    }

    public BayeuxNullableConnectionType(BayeuxConnectionType value) {
        super(value);
    }

    /**
     * An unknown code resolves to null through getByAssignedValue, so the wrapper is built around
     * null.
     */
    public BayeuxNullableConnectionType(int value) {
        super(BayeuxConnectionType.getByAssignedValue(value));
    }
}
