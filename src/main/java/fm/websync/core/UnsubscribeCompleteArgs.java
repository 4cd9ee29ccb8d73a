package fm.websync.core;

/**
 * Represents the base class for the result of any Unsubscribe invocation.
 */
public class UnsubscribeCompleteArgs extends ClientCompleteArgs
{

}
