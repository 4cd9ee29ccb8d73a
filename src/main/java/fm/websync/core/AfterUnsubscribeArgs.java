/*
 * Client after-event arguments specialized to unsubscribe requests through UnsubscribeArgs.
 */
package fm.websync.core;

public class AfterUnsubscribeArgs
      extends GenericClientAfterEventArgs<UnsubscribeArgs> {}
