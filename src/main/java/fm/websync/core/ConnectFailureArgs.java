/*
 * Failure arguments for a connect. They carry a package-set flag for whether the attempt was a
 * reconnect and a separate reconnect field with a public setter.
 */
package fm.websync.core;

public class ConnectFailureArgs extends ClientFailureArgs {
    
    private Boolean isReconnect = false;
    private Boolean reconnect = false;

    public Boolean getIsReconnect() {
        return isReconnect;
    }
    
    public Boolean getReconnect() {
        return reconnect;
    }
    
    void setIsReconnect(Boolean value) {
        isReconnect = value;
    }
    
    /**
     * Public, unlike setIsReconnect, so code outside the package, such as a failure handler, can
     * change it.
     */
    public void setReconnect(Boolean value) {
        reconnect = value;
    }
    
}
