/*
 * Client after-event arguments specialized to subscribe requests through SubscribeArgs.
 */
package fm.websync.core;

public class AfterSubscribeArgs
      extends GenericClientAfterEventArgs<SubscribeArgs> {}
