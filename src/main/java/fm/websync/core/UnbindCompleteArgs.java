package fm.websync.core;

/**
 * Represents the base class for the result of any Unbind invocation.
 */
public class UnbindCompleteArgs extends ClientCompleteArgs
{

}
