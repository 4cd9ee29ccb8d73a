/*
 * A no-argument multicast callback whose invoke calls each delegate returned by getDelegates, in
 * that order.
 */
package fm.websync.core;

import fm.core.BaseDelegate;

public class EmptyCallback extends BaseDelegate<EmptyCallback> {
  @Override
  public EmptyCallback newInstance() {
    return new EmptyCallback(); 
  }

  @Override
  public EmptyCallback self() {
    return this;
  }

  public void invoke() {
    for (EmptyCallback item : this.getDelegates()) {
      item.invoke();
    }
  }
}
