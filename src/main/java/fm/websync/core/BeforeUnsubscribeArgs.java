/*
 * Specializes the generic client before-event arguments for UnsubscribeArgs, adding no members.
 */
package fm.websync.core;

public class BeforeUnsubscribeArgs extends GenericClientBeforeEventArgs<UnsubscribeArgs> {}
