/*
 * Specializes the generic client before-event arguments for DisconnectArgs, adding no members.
 */
package fm.websync.core;

public class BeforeDisconnectArgs extends GenericClientBeforeEventArgs<DisconnectArgs> {}
