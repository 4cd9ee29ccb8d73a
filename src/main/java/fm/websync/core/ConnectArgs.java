/*
 * Input for a connect request: the complete, failure and success callbacks, plus callbacks for
 * stream failures and for unhandled receives. Public flags ask the client to stay connected and to
 * repeat on stream failures, and both start false. Package-private fields hold the last client ID
 * and a reconnect flag, so only code in this package reads or sets them.
 */
package fm.websync.core;

public class ConnectArgs extends ClientInputArgs<ConnectCompleteArgs, ConnectFailureArgs, ConnectSuccessArgs> {
    
    private String lastClientId;
    private SingleCallback<ConnectCompleteArgs> onComplete;
    private SingleCallback<ConnectFailureArgs> onFailure;
    /**
     * Typed on StreamFailureArgs, outside the complete, failure and success callbacks that
     * ClientInputArgs declares.
     */
    private SingleCallback<StreamFailureArgs> onStreamFailure;
    private SingleCallback<ConnectSuccessArgs> onSuccess;
    private SingleCallback<ReceiveArgs> onUnhandledReceive;
    /**
     * Starts false and can only be set from inside the package, unlike the two public flags below.
     */
    private Boolean reconnect = false;
    private Boolean repeatOnStreamFailures = false;
    private Boolean stayConnected = false;
    
    String getLastClientId() {
        return lastClientId;
    }
    
    @Override
    public SingleCallback<ConnectCompleteArgs> getOnComplete() {
        return onComplete;
    }
    
    @Override
    public SingleCallback<ConnectFailureArgs> getOnFailure() {
        return onFailure;
    }
    
    public SingleCallback<StreamFailureArgs> getOnStreamFailure() {
        return onStreamFailure;
    }
    
    @Override
    public SingleCallback<ConnectSuccessArgs> getOnSuccess() {
        return onSuccess;
    }

    public SingleCallback<ReceiveArgs> getOnUnhandledReceive() {
        return onUnhandledReceive;
    }
    
    Boolean getReconnect() {
        return reconnect;
    }
    
    public Boolean getRepeatOnStreamFailures() {
        return repeatOnStreamFailures;
    }
    
    public Boolean getStayConnected() {
        return stayConnected;
    }
    
    void setLastClientId(String value) {
        lastClientId = value;
    }
    
    @Override
    public void setOnComplete(SingleCallback<ConnectCompleteArgs> value) {
        onComplete = value;
    }
    
    @Override
    public void setOnFailure(SingleCallback<ConnectFailureArgs> value) {
        onFailure = value;
    }
    
    public void setOnStreamFailure(SingleCallback<StreamFailureArgs> value) {
        onStreamFailure = value;
    }
    
    @Override
    public void setOnSuccess(SingleCallback<ConnectSuccessArgs> value) {
        onSuccess = value;
    }
    
    public void setOnUnhandledReceive(SingleCallback<ReceiveArgs> value) {
        onUnhandledReceive = value;
    }
    
    void setReconnect(Boolean value) {
        reconnect = value;
    }
    
    public void setRepeatOnStreamFailures(Boolean value) {
        repeatOnStreamFailures = value;
    }

    public void setStayConnected(Boolean value) {
        stayConnected = value;
    }
    
}
