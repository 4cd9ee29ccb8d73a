/*
 * Nullable wrapper for BayeuxReconnectAdvice that can be built empty, from a constant, or from an
 * integer code resolved by BayeuxReconnectAdvice.getByAssignedValue.
 */
package fm.websync.core;

import fm.core.Nullable;

public class BayeuxNullableReconnectAdvice extends Nullable<BayeuxReconnectAdvice> {
    public BayeuxNullableReconnectAdvice() {
    }

    public BayeuxNullableReconnectAdvice(BayeuxReconnectAdvice value) {
        super(value);
    }

    public BayeuxNullableReconnectAdvice(int value) {
        super(BayeuxReconnectAdvice.getByAssignedValue(value));
    }
}
