/*
 * Client after-event arguments specialized to bind requests through BindArgs.
 */
package fm.websync.core;

public class AfterBindArgs extends GenericClientAfterEventArgs<BindArgs> {}
