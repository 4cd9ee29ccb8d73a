/*
 * Specializes the generic client before-event arguments for SubscribeArgs, adding no members.
 */
package fm.websync.core;

public class BeforeSubscribeArgs extends GenericClientBeforeEventArgs<SubscribeArgs> {}
