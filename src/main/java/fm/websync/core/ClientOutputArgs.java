/*
 * Base for the arguments handed to complete, failure and success callbacks, recording the client,
 * its client ID, the latency (0 by default) and a timestamp.
 */
package fm.websync.core;

import fm.core.DateExtensions;
import fm.core.NullableDate;

public abstract class ClientOutputArgs extends Extensible {
    
    private Client client;
    private String clientId;
    private Integer latency = 0;
    private NullableDate _timestamp = new NullableDate();
    
    protected ClientOutputArgs() {
        super();
    }
    
    public Client getClient() {
        return client;
    }
    
    public String getClientId() {
        return clientId;
    }
    
    public Integer getLatency() {
        return latency;
    }
    
    public NullableDate getTimestamp() {
        return _timestamp;
    }
    
    public void setClient(Client value) {
        client = value;
    }
    
    public void setClientId(String value) {
        clientId = value;
    }
    
    public void setLatency(Integer value) {
        latency = value;
    }
    
    /**
     * Stores a new NullableDate converted to universal time, or an empty one when the input has no
     * value. A null argument throws NullPointerException at getHasValue.
     */
    public void setTimestamp(NullableDate value) {
        if (value.getHasValue()) {
            _timestamp = new NullableDate(DateExtensions.toUniversalTime(value.getValue()));
        } else {
            _timestamp = new NullableDate(null);
        }
    }
    
}
