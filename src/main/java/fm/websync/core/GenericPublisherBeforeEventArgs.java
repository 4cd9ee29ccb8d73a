package fm.websync.core;

/**
 * Generic publisher before-event arguments that carry
 * the original arguments.
 */
public abstract class GenericPublisherBeforeEventArgs<T> extends PublisherBeforeEventArgs {
  protected GenericPublisherBeforeEventArgs() { }
  private T originalArgs;

  /**
   * The original arguments value.
   */
  public T getOriginalArgs() {
    return originalArgs;
  }

  /**
   * The original arguments value.
   */
  public void setOriginalArgs(T value) {
    originalArgs = value;
  }
}
