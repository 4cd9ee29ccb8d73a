/*
 * Specializes the generic client before-event arguments for UnbindArgs, adding no members.
 */
package fm.websync.core;

public class BeforeUnbindArgs extends GenericClientBeforeEventArgs<UnbindArgs> {}
