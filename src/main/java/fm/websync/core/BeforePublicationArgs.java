/*
 * Specializes the generic publisher before-event arguments for PublicationArgs, adding no members.
 */
package fm.websync.core;

public class BeforePublicationArgs extends GenericPublisherBeforeEventArgs<PublicationArgs> {}
