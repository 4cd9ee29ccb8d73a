package fm.websync.core;

/**
* Disconnect complete static arguments, used
* as the static arguments passed into 
* {@link BaseClient}.onComplete.
* This event is triggered after the server 
* has processed the disconnect request.
*/
public class DisconnectCompleteArgs extends ClientCompleteArgs {
}
