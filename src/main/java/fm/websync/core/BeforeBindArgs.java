/*
 * Before-bind event arguments: GenericClientBeforeEventArgs specialised for BindArgs, adding
 * nothing.
 */
package fm.websync.core;

public class BeforeBindArgs extends GenericClientBeforeEventArgs<BindArgs>
{
}
