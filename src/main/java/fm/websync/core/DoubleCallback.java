/*
 * A two-argument multicast callback whose invoke passes the same source and args to each delegate
 * returned by getDelegates, one after another.
 */
package fm.websync.core;

import fm.core.BaseDelegate;

public class DoubleCallback<TSource, TArgs> extends BaseDelegate<DoubleCallback<TSource, TArgs>> {
  @Override
  public DoubleCallback<TSource, TArgs> newInstance() {
    return new DoubleCallback<TSource, TArgs>(); 
  }

  @Override
  public DoubleCallback<TSource, TArgs> self() {
    return this;
  }

  public void invoke(TSource source, TArgs args) {
    for (DoubleCallback<TSource, TArgs> item : this.getDelegates()) {
      item.invoke(source, args);
    }
  }
}
