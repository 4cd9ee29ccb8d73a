/*
 * Client after-event arguments specialized to connect requests through ConnectArgs.
 */
package fm.websync.core;

public class AfterConnectArgs extends GenericClientAfterEventArgs<ConnectArgs> {}
