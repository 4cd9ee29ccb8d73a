package fm.websync.core;

/**
* Disconnect failure static arguments, used
* as the static arguments passed into 
* {@link BaseClient}.onFailure.
* This event is triggered when the disconnect
* operation fails.
*/
public class DisconnectFailureArgs extends ClientFailureArgs {
}
