/*
 * Publisher after-event arguments, unlike its siblings, specialized to PublicationArgs.
 */
package fm.websync.core;

public class AfterPublicationArgs
      extends GenericPublisherAfterEventArgs<PublicationArgs> {}
