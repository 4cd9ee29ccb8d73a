/*
 * Client after-event arguments specialized to disconnect requests through DisconnectArgs.
 */
package fm.websync.core;

public class AfterDisconnectArgs
      extends GenericClientAfterEventArgs<DisconnectArgs> {}
