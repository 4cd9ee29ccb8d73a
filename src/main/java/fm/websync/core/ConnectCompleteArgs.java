/*
 * Completion arguments for a connect, with a package-settable flag that tells whether it was a
 * reconnect.
 */
package fm.websync.core;

public class ConnectCompleteArgs extends ClientCompleteArgs {
    
    private Boolean isReconnect = false;

    public Boolean getIsReconnect() {
        return isReconnect;
    }
    
    void setIsReconnect(Boolean value) {
        isReconnect = value;
    }
    
}
