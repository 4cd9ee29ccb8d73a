package fm.websync.core;

/**
 * Represents the base class for the result of any unsuccessful call to Unsubscribe.  
 */
public class UnsubscribeFailureArgs extends ClientFailureArgs 
{
    
}
