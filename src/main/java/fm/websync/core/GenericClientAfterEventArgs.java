package fm.websync.core;

/**
* Generic client after-event arguments that carry
* the arguments passed into the method call.
*/
public class GenericClientAfterEventArgs<T> extends ClientAfterEventArgs {

  private T methodArgs;

  /**
  * The arguments passed into the method call.
  */
  public T getMethodArgs() {
    return methodArgs;
  }

  /**
  * The arguments passed into the method call.
  */
  void setMethodArgs(T value) {
    methodArgs = value;
  }
}
