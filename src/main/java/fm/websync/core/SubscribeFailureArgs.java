/*
 * Failure details for a subscribe call, adding a resubscribe flag that defaults to false and only
 * package code can set.
 */
package fm.websync.core;

public class SubscribeFailureArgs extends ClientFailureArgs {
    public Boolean getIsResubscribe() {
        return isResubscribe;
    }

    /**
     * @visibility Package
     */
    void setIsResubscribe(Boolean value) {
        isResubscribe = value;
    }

    private Boolean isResubscribe = false;
}
