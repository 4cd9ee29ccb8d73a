package fm.websync.core;

/**
 * Represents the base class for the result of any unsuccessful call to Unbind.
 */
public class UnbindFailureArgs extends ClientFailureArgs
{

}
