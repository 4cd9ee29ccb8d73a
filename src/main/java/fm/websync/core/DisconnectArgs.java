package fm.websync.core;

/**
* The parameters for the client
* disconnect function, which permit
* setting the after-events inline.
*/
public class DisconnectArgs extends ClientInputArgs<DisconnectCompleteArgs, DisconnectFailureArgs, DisconnectSuccessArgs> {


    /**
  * Called after the server has completed the disconnect.
  */
    private SingleCallback<DisconnectCompleteArgs> onComplete;

    /**
  * Called after the disconnect attempt has failed.
  */
    private SingleCallback<DisconnectFailureArgs> onFailure;

    /**
  * Called after the disconnect attempt has succeeded.
  */
    private SingleCallback<DisconnectSuccessArgs> onSuccess;





    /**
     * Each getter returns null until the matching setter has been called.
     */
    public SingleCallback<DisconnectCompleteArgs> getOnComplete() {

        return onComplete;
    }
    

    public SingleCallback<DisconnectFailureArgs> getOnFailure() {

        return onFailure;
    }
    

    public SingleCallback<DisconnectSuccessArgs> getOnSuccess() {

        return onSuccess;
    }
    

    /**
     * Each setter replaces any earlier callback rather than adding to it. Passing null clears that
     * callback.
     */
    public void setOnComplete(SingleCallback<DisconnectCompleteArgs> value) {

        this.onComplete = value;
    }
    

    public void setOnFailure(SingleCallback<DisconnectFailureArgs> value) {

        this.onFailure = value;
    }
    

    public void setOnSuccess(SingleCallback<DisconnectSuccessArgs> value) {

        this.onSuccess = value;
    }
}
