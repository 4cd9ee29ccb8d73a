/*
 * Before-connect event arguments: GenericClientBeforeEventArgs specialised for ConnectArgs, adding
 * nothing.
 */
package fm.websync.core;

public class BeforeConnectArgs extends GenericClientBeforeEventArgs<ConnectArgs>
{
}
