/*
 * Multicast callback: invoke passes the same argument to each delegate returned by BaseDelegate's
 * getDelegates, while newInstance and self give BaseDelegate correctly typed instances.
 */
package fm.websync.core;

import fm.core.BaseDelegate;

public class SingleCallback<T> extends BaseDelegate<SingleCallback<T>> {
    @Override
    public SingleCallback<T> newInstance() {
        return new SingleCallback<T>();
    }
    
    @Override
    public SingleCallback<T> self() {
        return this;
    }

    public void invoke(T args) {
        for (SingleCallback<T> delegate : this.getDelegates()) {
            delegate.invoke(args);
        }
    }

}
