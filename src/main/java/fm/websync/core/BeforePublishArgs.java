/*
 * Specializes the generic client before-event arguments for PublishArgs, adding no members.
 */
package fm.websync.core;

public class BeforePublishArgs extends GenericClientBeforeEventArgs<PublishArgs> {}
