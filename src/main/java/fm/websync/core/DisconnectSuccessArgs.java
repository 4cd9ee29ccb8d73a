package fm.websync.core;

/**
* Disconnect success static arguments, used
* as the static arguments passed into 
* {@link BaseClient}.onSuccess.
* This event is triggered when the disconnect
* operation succeeds.
*/
public class DisconnectSuccessArgs extends ClientSuccessArgs {
}
