/*
 * Client after-event arguments specialized to publish requests through PublishArgs.
 */
package fm.websync.core;

public class AfterPublishArgs
      extends GenericClientAfterEventArgs<PublishArgs> {}
