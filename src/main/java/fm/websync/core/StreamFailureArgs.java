/*
 * Stream failure details, adding whether a reconnect will follow; the flag defaults to false and
 * only package code can set it.
 */
package fm.websync.core;

public class StreamFailureArgs extends ClientFailureArgs {
    /**
     * @visibility Package
     */
    void setWillReconnect(Boolean value) {
        willReconnect = value;
    }

    public Boolean getWillReconnect() {
        return willReconnect;
    }

    private Boolean willReconnect = false;
}
