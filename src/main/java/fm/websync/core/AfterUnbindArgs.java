/*
 * Client after-event arguments specialized to unbind requests through UnbindArgs.
 */
package fm.websync.core;

public class AfterUnbindArgs
      extends GenericClientAfterEventArgs<UnbindArgs> {}
