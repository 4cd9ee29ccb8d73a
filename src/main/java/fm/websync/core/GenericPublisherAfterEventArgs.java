package fm.websync.core;

/**
 * Generic publisher after-event arguments that carry
 * the original arguments.
 */
public abstract class GenericPublisherAfterEventArgs<T> extends PublisherAfterEventArgs {
  protected GenericPublisherAfterEventArgs() { }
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
